/*
 * Calls refresh on an AdElement as a SafeRunnable. A non-AdElement element makes the cast throw,
 * and onThrows reports errors through RunnableErrors.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ContentPlayRunnable(private val element: Any) : SafeRunnable {

    override fun onRun() {
        (element as AdElement).refresh()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }
}
