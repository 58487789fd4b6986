/*
 * Looks up the object that sink holds under key. If it is an instance of type, it queues a
 * VisibilityUnlockRunnable for it through UiUtils.onUiThread. If it is missing or the wrong class,
 * the problem is reported to sink instead.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.utils.UiUtils
import kotlinx.coroutines.CoroutineScope

internal class VisibilityUnlockCoroutine(
    private val sink: CallbackSink,
    private val key: String,
    private val tag: String,
    private val type: Class<*>,
    private val typeName: String
) {
    suspend fun invokeWith(scope: CoroutineScope) {
        val changer = sink.findCallback(key)
        if (changer == null) {
            sink.onCallbackMissing(tag, key)
            return
        }
        if (!type.isInstance(changer)) {
            sink.onCallbackTypeMismatch(tag, key, typeName)
            return
        }
        if (type.isInstance(changer)) {
            UiUtils.onUiThread(VisibilityUnlockRunnable(changer))
        }
    }
}
