/*
 * Passes text to StringCallback.accept as a SafeRunnable. The target must be a StringCallback or
 * the cast throws, and onThrows reports errors through RunnableErrors.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable
import io.bidmachine.rendering.internal.StringCallback

class StringCallbackRunnable(
    private val target: Any,
    private val text: String
) : SafeRunnable {

    override fun onRun() {
        (target as StringCallback).accept(text)
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
