/*
 * Updates a ViewState target as a SafeRunnable. The cast requires a ViewState, and throwables
 * handed to onThrows go to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable
import io.bidmachine.rendering.internal.ViewState

class ResetRunnable(private val target: Any) : SafeRunnable {

    override fun onRun() {
        (target as ViewState).update()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
