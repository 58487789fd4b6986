/*
 * Pairs a sequence with a transformer, which must also be an m_2 or construction throws, and
 * iterator builds a k_2 over this object.
 */
package app.sequence

import H4.k_2
import H4.l_2

class TransformingSequence(sequence: l_2, transformer: A4.d) : l_2 {
    @JvmField
    val sequence: l_2 = sequence
    @JvmField
    val transformer: kotlin.jvm.internal.m_2 = transformer as kotlin.jvm.internal.m_2

    override fun iterator(): Iterator<Any> = k_2(this)
}
