/*
 * Updates a ViewState target as a SafeRunnable. A non-ViewState target makes the cast throw, and
 * onThrows passes errors to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable
import io.bidmachine.rendering.internal.ViewState

internal class StopRunnable(private val target: Any) : SafeRunnable {

    override fun onRun() {
        (target as ViewState).update()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
