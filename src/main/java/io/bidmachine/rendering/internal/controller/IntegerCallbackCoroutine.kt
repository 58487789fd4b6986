/*
 * Looks up the callback that sink holds under key. If it is an instance of type, it queues an
 * IntegerCallbackRunnable with value through UiUtils.onUiThread. A missing or mismatched callback
 * is reported to sink, and nothing is queued.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.utils.UiUtils
import kotlinx.coroutines.CoroutineScope

internal class IntegerCallbackCoroutine(
    private val sink: CallbackSink,
    private val key: String,
    private val tag: String,
    private val type: Class<*>,
    private val typeName: String,
    private val value: Int?
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        val callback = sink.findCallback(key)
        // When key resolves to null, sink is told the tag and key, and the method returns early.
        if (callback == null) {
            sink.onCallbackMissing(tag, key)
            return
        }
        if (!type.isInstance(callback)) {
            sink.onCallbackTypeMismatch(tag, key, typeName)
            return
        }
        if (type.isInstance(callback)) {
            UiUtils.onUiThread(IntegerCallbackRunnable(callback, value))
        }
    }
}
