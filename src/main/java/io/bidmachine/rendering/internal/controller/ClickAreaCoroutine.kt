/*
 * Looks up the callback that sink holds under key and checks that it is an instance of type. If it
 * matches, it queues a ClickAreaRunnable carrying clickArea through UiUtils.onUiThread. If the
 * callback is missing or is the wrong class, it reports this to sink and queues nothing.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.iab.utils.ClickAreaFactory
import io.bidmachine.rendering.utils.UiUtils
import kotlinx.coroutines.CoroutineScope

internal class ClickAreaCoroutine(
    private val sink: CallbackSink,
    private val key: String,
    private val tag: String,
    private val type: Class<*>,
    private val typeName: String,
    private val clickArea: ClickAreaFactory
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        val callback = sink.findCallback(key)
        if (callback == null) {
            sink.onCallbackMissing(tag, key)
            return
        }
        // A callback of the wrong class is reported under typeName instead of being cast later.
        if (!type.isInstance(callback)) {
            sink.onCallbackTypeMismatch(tag, key, typeName)
            return
        }
        if (type.isInstance(callback)) {
            UiUtils.onUiThread(ClickAreaRunnable(callback, clickArea))
        }
    }
}
