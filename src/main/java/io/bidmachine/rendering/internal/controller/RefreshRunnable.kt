/*
 * Calls ViewState.update on the target as a SafeRunnable. The target must be a ViewState or the
 * cast throws, and onThrows passes errors to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable
import io.bidmachine.rendering.internal.ViewState

internal class RefreshRunnable(private val target: Any) : SafeRunnable {

    override fun onRun() {
        (target as ViewState).update()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
