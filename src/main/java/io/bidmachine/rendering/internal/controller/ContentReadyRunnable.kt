/*
 * Runs AdElement.refresh as a SafeRunnable. The cast requires element to be an AdElement, and
 * throwables given to onThrows go to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ContentReadyRunnable(private val element: Any) : SafeRunnable {

    override fun onRun() {
        (element as AdElement).refresh()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }
}
