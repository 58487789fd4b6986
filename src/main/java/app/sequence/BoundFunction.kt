/*
 * Packs twenty-two one-argument functions that each use a receiver fixed at construction, and kind
 * chooses the body invoke runs. A few do their own work: rendering a KTypeProjection as text,
 * rendering collection elements and map entries while guarding against self-reference, and
 * appending a string to a list. Most of the others pass the receiver and the argument on to a
 * static a method and return its result.
 */
package app.sequence

import com.inmobi.media.Eh
import com.inmobi.media.Ff
import com.inmobi.media.I2_2
import com.inmobi.media.Na
import com.inmobi.media.Pe
import com.inmobi.media.S5
import com.inmobi.media.W
import com.inmobi.media.X5
import com.inmobi.media.Z_2
import com.inmobi.media.a2_2
import com.inmobi.media.c6
import com.inmobi.media.ee
import com.inmobi.media.gi
import com.inmobi.media.hf
import com.inmobi.media.jb
import com.inmobi.media.kb
import com.inmobi.media.kk
import com.inmobi.media.la
import com.inmobi.media.o4_2
import com.inmobi.media.t5
import com.inmobi.media.t7
import com.inmobi.media.ve
import com.inmobi.media.xa
import com.inmobi.media.zc
import com.ironsource.x8
import java.util.ArrayList
import java.util.Map
import java.util.Set
import kotlin.jvm.internal.I
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import org.json.JSONObject

class BoundFunction(@JvmField val receiver: Any?, @JvmField val kind: Int) : A4.d {
    override fun invoke(p1: Any?): Any? {
        // Kinds 0 to 20 map one to one, and any other value runs invoke21.
        return when (kind) {
            0 -> invoke0(p1)
            1 -> invoke1(p1)
            2 -> invoke2(p1)
            3 -> invoke3(p1)
            4 -> invoke4(p1)
            5 -> invoke5(p1)
            6 -> invoke6(p1)
            7 -> invoke7(p1)
            8 -> invoke8(p1)
            9 -> invoke9(p1)
            10 -> invoke10(p1)
            11 -> invoke11(p1)
            12 -> invoke12(p1)
            13 -> invoke13(p1)
            14 -> invoke14(p1)
            15 -> invoke15(p1)
            16 -> invoke16(p1)
            17 -> invoke17(p1)
            18 -> invoke18(p1)
            19 -> invoke19(p1)
            20 -> invoke20(p1)
            else -> invoke21(p1)
        }
    }
    private fun invoke0(p1: Any?): Any? {
        // The argument is ignored, and the receiver is called as a function with no arguments.
        return (receiver as A4.a_2).invoke()
    }
    private fun invoke1(p1: Any?): Any? {
        return com.ironsource.sdk.controller.v_2
            .c(receiver as com.ironsource.sdk.controller.v_2?, p1 as x8?)
    }
    private fun invoke2(p1: Any?): Any? {
        val projection = p1 as KTypeProjection
        // A null variance marks a star projection, which is rendered as "*".
        if (projection.variance == null) {
            return "*"
        }
        val typeString = (projection.type as? I)?.a(true) ?: projection.type.toString()
        return when (projection.variance) {
            KVariance.INVARIANT -> typeString
            KVariance.IN -> "in $typeString"
            KVariance.OUT -> "out $typeString"
            // Null was already handled above, so this branch only keeps the when exhaustive.
            null -> throw K4.w_2()
        }
    }
    private fun invoke3(p1: Any?): Any? {
        // The identity check shows a collection that contains itself as "(this Collection)" rather
        // than calling its own toString.
        return if (p1 === receiver) "(this Collection)" else p1.toString()
    }
    private fun invoke4(p1: Any?): Any? {
        val entry = p1 as Map.Entry<*, *>
        val key = entry.key
        // Key and value are checked separately, so an entry whose value is the map itself renders
        // as key=(this Map).
        val builder = StringBuilder().append(if (key === receiver) "(this Map)" else key.toString()).append('=')
        val value = entry.value
        return builder.append(if (value !== receiver) value.toString() else "(this Map)").toString()
    }
    private fun invoke5(p1: Any?): Any? {
        // From here through kind 20, the receiver and argument are cast to nullable types and
        // forwarded, so null reaches the callee while a wrong type throws.
        return Eh.a(receiver as Set<*>?, p1 as o4_2?)
    }
    private fun invoke6(p1: Any?): Any? {
        return Na.a(receiver as Na?, p1 as I2_2?)
    }
    private fun invoke7(p1: Any?): Any? {
        return S5.a(receiver as S5?, p1 as JSONObject?)
    }
    private fun invoke8(p1: Any?): Any? {
        return X5.a(receiver as X5?, p1 as JSONObject?)
    }
    private fun invoke9(p1: Any?): Any? {
        return Z_2.a(receiver as Z_2?, p1 as W?)
    }
    private fun invoke10(p1: Any?): Any? {
        return a2_2.a(receiver as a2_2?, p1 as c6?)
    }
    private fun invoke11(p1: Any?): Any? {
        // Short is a non-null cast, so a null argument throws here.
        return ee.a(receiver as ve?, p1 as Short)
    }
    private fun invoke12(p1: Any?): Any? {
        // Boolean is also a non-null cast, so null throws here too.
        return gi.a(receiver as gi?, p1 as Boolean)
    }
    private fun invoke13(p1: Any?): Any? {
        return hf.a(receiver as hf?, p1 as Throwable?)
    }
    private fun invoke14(p1: Any?): Any? {
        return jb.a(receiver as kb?, p1 as W?)
    }
    private fun invoke15(p1: Any?): Any? {
        return kk.a(receiver as kk?, p1 as I2_2?)
    }
    private fun invoke16(p1: Any?): Any? {
        return la.a(receiver as la?, p1 as c6?)
    }
    private fun invoke17(p1: Any?): Any? {
        return t5.a(receiver as t5?, p1 as Throwable?)
    }
    private fun invoke18(p1: Any?): Any? {
        return t7.a(receiver as Ff?, p1 as gi?)
    }
    private fun invoke19(p1: Any?): Any? {
        return xa.a(receiver as xa?, p1 as Pe?)
    }
    private fun invoke20(p1: Any?): Any? {
        // The receiver here is an int array rather than an object.
        return zc.a(receiver as IntArray?, p1 as I2_2?)
    }
    private fun invoke21(p1: Any?): Any? {
        (receiver as ArrayList<String>).add(p1 as String)
        return Unit
    }
}
