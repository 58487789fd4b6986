/*
 * Refreshes an ad element as a SafeRunnable. The element must be an AdElement or the cast throws,
 * and onThrows passes errors to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ContentCloseRunnable(private val element: Any) : SafeRunnable {

    override fun onRun() {
        (element as AdElement).refresh()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }
}
