/*
 * Looks up the callback that sink holds under key. If it is an instance of type, it queues a
 * ShowViewRunnable built from that callback, target and value through UiUtils.onUiThread. A
 * missing or mismatched callback is reported to sink instead.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.utils.UiUtils
import kotlinx.coroutines.CoroutineScope

internal class ShowViewCoroutine(
    private val sink: CallbackSink,
    private val key: String,
    private val tag: String,
    private val type: Class<*>,
    private val typeName: String,
    private val target: CallbackSink,
    private val value: Int?
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        val callback = sink.findCallback(key)
        if (callback == null) {
            sink.onCallbackMissing(tag, key)
            return
        }
        // A callback of the wrong class is reported under typeName and never reaches the runnable.
        if (!type.isInstance(callback)) {
            sink.onCallbackTypeMismatch(tag, key, typeName)
            return
        }
        if (type.isInstance(callback)) {
            UiUtils.onUiThread(ShowViewRunnable(callback, target, value))
        }
    }
}
