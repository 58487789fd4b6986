/*
 * Packs thirteen two-argument functions into one class, and the constructor's kind chooses which
 * private body invoke runs. The bodies share no state. Each casts its arguments, so an argument of
 * the wrong type throws ClassCastException. Several take an accumulator first and an element
 * second, and return the next accumulator.
 */
package app.sequence

import K4.J0_2
import android.os.Bundle
import com.inmobi.media.Bc
import com.inmobi.media.gi
import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations
import java.util.Map
import org.json.JSONObject

class BinaryFunction(@JvmField val kind: Int) : A4.f {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 0 to 11 map one to one, and any other value, negatives included, runs invoke12.
        return when (kind) {
            0 -> invoke0(p1, p2)
            1 -> invoke1(p1, p2)
            2 -> invoke2(p1, p2)
            3 -> invoke3(p1, p2)
            4 -> invoke4(p1, p2)
            5 -> invoke5(p1, p2)
            6 -> invoke6(p1, p2)
            7 -> invoke7(p1, p2)
            8 -> invoke8(p1, p2)
            9 -> invoke9(p1, p2)
            10 -> invoke10(p1, p2)
            11 -> invoke11(p1, p2)
            else -> invoke12(p1, p2)
        }
    }
    private fun invoke0(p1: Any?, p2: Any?): Any? {
        return l4.i(p1, p2)
    }
    private fun invoke1(p1: Any?, p2: Any?): Any? {
        // The second argument is ignored, and a null or non-Boolean first argument throws.
        return p1 as Boolean
    }
    private fun invoke2(p1: Any?, p2: Any?): Any? {
        return (p1 as q4.g).plus(p2 as q4.e)
    }
    private fun invoke3(p1: Any?, p2: Any?): Any? {
        return (p1 as q4.g).plus(p2 as q4.e)
    }
    private fun invoke4(p1: Any?, p2: Any?): Any? {
        return (p1 as Int) + 1
    }
    private fun invoke5(p1: Any?, p2: Any?): Any? {
        val element = p2 as q4.e?
        return if (element is J0_2) {
            val count = p1 as? Int ?: 1
            if (count == 0) element else count + 1
        } else p1
    }
    private fun invoke6(p1: Any?, p2: Any?): Any? {
        // Keeps the first J0_2 seen: a non-null accumulator wins, otherwise the element is
        // returned only if it is a J0_2, and null if it is not.
        val found = p1 as J0_2?
        return found ?: (p2 as? J0_2)
    }
    private fun invoke7(p1: Any?, p2: Any?): Any? {
        val state = p1 as P4.x_2
        val element = p2 as q4.e?
        if (element is J0_2) {
            // stores the element next to the value it returned for the state's context
            val value = element.p(state.a)
            // d is the next free slot, and b and c are written at the same index, so both arrays
            // must already have room for every J0_2 element folded in.
            val index = state.d
            state.b[index] = value
            state.d = index + 1
            state.c[index] = element
        }
        return state
    }
    private fun invoke8(p1: Any?, p2: Any?): Any? {
        return Bc.a((p1 as Bundle?), (p2 as String?))
    }
    private fun invoke9(p1: Any?, p2: Any?): Any? {
        return gi.a((p1 as String?), (p2 as Map<*, *>?))
    }
    private fun invoke10(p1: Any?, p2: Any?): Any? {
        // Builds a comma-separated list: for example, "" and 3 give "3", then "3" and 4 give "3,
        // 4".
        return if ((p1 as String).isEmpty()) p2.toString() else "$p1, $p2"
    }
    private fun invoke11(p1: Any?, p2: Any?): Any? {
        val acc = p1 as q4.g
        val element = p2 as q4.e
        var result: q4.g = element
        val removed = acc.minusKey(element.key)
        val empty = q4.h.b
        // If removing the element's key leaves exactly q4.h.b, the element alone is the result.
        if (removed !== empty) {
            // the interceptor, if present, is placed last
            val interceptorKey = q4.c_2.b
            val interceptor = removed.get(interceptorKey) as q4.d?
            if (interceptor == null) {
                result = q4.b_2(element, removed)
            } else {
                val left = removed.minusKey(interceptorKey)
                // When nothing but the entry under that key remained, it wraps the element
                // directly, and otherwise the element is combined with the rest first.
                result = if (left === empty) {
                    q4.b_2(interceptor, result)
                } else {
                    q4.b_2(interceptor, q4.b_2(element, left))
                }
            }
        }
        return result
    }
    private fun invoke12(p1: Any?, p2: Any?): Any? {
        return TimeoutConfigurations.a(p1 as JSONObject?, p2 as Int)
    }
}
