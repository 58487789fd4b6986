/*
 * Adapts a stored source into an Iterable: kinds 0 and 1 wrap the source, and any other kind
 * iterates the array field c of an r_2.
 */
package app.sequence

import H4.b_2
import H4.r_2
import Z4.C

class IterableSource(@JvmField val source: Any?, @JvmField val kind: Int) : Iterable<Any>, B4.a_2 {
    override fun iterator(): Iterator<Any> {
        return when (kind) {
            0 -> I4.b_2(source as I4.c_2?)
            1 -> X4.h(source as C?)
            else -> b_2(kotlin.jvm.internal.l_2.j((source as r_2).c as Array<Any?>?))
        }
    }
}
