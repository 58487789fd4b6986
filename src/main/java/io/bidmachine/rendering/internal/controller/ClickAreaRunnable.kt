/*
 * Applies clickArea to an ad element as a SafeRunnable. Any throwable handed to onThrows goes to
 * RunnableErrors.report together with this runnable.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.iab.utils.ClickAreaFactory
import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ClickAreaRunnable(
    private val element: Any,
    private val clickArea: ClickAreaFactory
) : SafeRunnable {

    /**
     * If element is not an AdElement, this cast throws ClassCastException.
     */
    override fun onRun() {
        (element as AdElement).applyClickArea(clickArea)
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }
}
