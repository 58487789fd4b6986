/*
 * Packs twenty one-argument conversions with no captured state. Kind chooses the body invoke runs,
 * and any kind above 18 runs the last one. The first five are self-contained: getting an iterator,
 * returning the argument unchanged, a class check, a null test and a safe cast. The rest cast the
 * argument and forward it to a static method whose result is returned as is.
 */
package app.sequence

import H4.l_2
import com.google.android.gms.appset.AppSetIdInfo
import com.inmobi.media.B1_2
import com.inmobi.media.I2_2
import com.inmobi.media.Mh
import com.inmobi.media.Og
import com.inmobi.media.Rf
import com.inmobi.media.Ue
import com.inmobi.media.Yg
import com.inmobi.media.Zg
import com.inmobi.media.bk
import com.inmobi.media.f6
import com.inmobi.media.gi
import com.inmobi.media.oi
import com.inmobi.media.t7
import com.inmobi.media.y3_2
import java.lang.ref.WeakReference
import java.util.Map
import org.json.JSONObject

class ConvertFunction(@JvmField val kind: Int) : A4.d {
    override fun invoke(p1: Any?): Any? {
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
            else -> invoke19(p1)
        }
    }
    private fun invoke0(p1: Any?): Any? {
        return (p1 as l_2).iterator()
    }
    private fun invoke1(p1: Any?): Any? {
        // Returns the argument unchanged, null included.
        return p1
    }
    private fun invoke2(p1: Any?): Any? {
        // isInstance gives false for null, so a null argument maps to false.
        return io.bidmachine.analytics.internal.h.a_2::class.java.isInstance(p1)
    }
    private fun invoke3(p1: Any?): Any? {
        return p1 == null
    }
    private fun invoke4(p1: Any?): Any? {
        // Returns null instead of throwing when the argument is not a K4.z.
        return p1 as? K4.z
    }
    private fun invoke5(p1: Any?): Any? {
        return B1_2.a(p1 as AppSetIdInfo?)
    }
    private fun invoke6(p1: Any?): Any? {
        return Mh.a(p1 as I2_2?)
    }
    private fun invoke7(p1: Any?): Any? {
        return Og.a(p1 as String?)
    }
    private fun invoke8(p1: Any?): Any? {
        return Og.b(p1 as String?)
    }
    private fun invoke9(p1: Any?): Any? {
        return Rf.a(p1 as WeakReference<*>?)
    }
    private fun invoke10(p1: Any?): Any? {
        return Ue.a(p1 as Map.Entry<*, *>?)
    }
    private fun invoke11(p1: Any?): Any? {
        return Yg.a(p1 as Zg?)
    }
    private fun invoke12(p1: Any?): Any? {
        return bk.a(p1 as I2_2?)
    }
    private fun invoke13(p1: Any?): Any? {
        // Int is a non-null cast, so a null argument throws here, unlike the nullable casts around
        // it.
        return f6.a(p1 as Int)
    }
    private fun invoke14(p1: Any?): Any? {
        return gi.c(p1 as oi?)
    }
    private fun invoke15(p1: Any?): Any? {
        return gi.a(p1 as JSONObject?)
    }
    private fun invoke16(p1: Any?): Any? {
        return gi.b(p1 as oi?)
    }
    private fun invoke17(p1: Any?): Any? {
        return gi.a(p1 as oi?)
    }
    private fun invoke18(p1: Any?): Any? {
        return t7.a(p1 as gi?)
    }
    private fun invoke19(p1: Any?): Any? {
        return y3_2.a(p1 as I2_2?)
    }
}
