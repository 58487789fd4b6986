/*
 * Passes value to IntegerCallback.accept as a SafeRunnable; value may be null. Any throwable
 * handed to onThrows goes to RunnableErrors.report with this runnable.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.IntegerCallback
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class IntegerCallbackRunnable(
    private val target: Any,
    private val value: Int?
) : SafeRunnable {

    override fun onRun() {
        (target as IntegerCallback).accept(value)
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
