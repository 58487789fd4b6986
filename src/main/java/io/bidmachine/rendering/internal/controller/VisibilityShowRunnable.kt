/*
 * Makes a VisibilityChanger visible by calling setVisibility(true) as a SafeRunnable. Throwables
 * handed to onThrows go to RunnableErrors.report with this runnable.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable
import io.bidmachine.rendering.utils.VisibilityChanger

private class VisibilityShowRunnable(private val changer: VisibilityChanger) : SafeRunnable {

    override fun onRun() {
        changer.setVisibility(true)
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }
}
