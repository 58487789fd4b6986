package app.sequence

import H4.j_2
import H4.n_2

class FlatMapContinuation(
    @JvmField val value: l4.i,
    @JvmField val sourceSequence: j_2,
    @JvmField val transform: A4.f
) {

    // yields the initial value, then each result computed from the previous one
    suspend operator fun invoke(scope: n_2) {
        var accumulator: Any? = value
        scope.a(accumulator)

        // Emits one more value than the source has elements. For [a, b] it yields value, f(value,
        // a), then f(f(value, a), b).
        sourceSequence.forEach { element ->
            accumulator = transform.invoke(accumulator, element)
            scope.a(accumulator)
        }
    }
}
