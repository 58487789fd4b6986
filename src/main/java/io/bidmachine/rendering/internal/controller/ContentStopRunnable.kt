/*
 * Refreshes the given AdElement as a SafeRunnable. A failed cast or refresh error that reaches
 * onThrows is passed to RunnableErrors.report with this runnable.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ContentStopRunnable(private val element: Any) : SafeRunnable {

    override fun onRun() {
        (element as AdElement).refresh()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }
}
