/*
 * Calls unlockVisibility on a VisibilityChanger as a SafeRunnable. A non-VisibilityChanger
 * argument makes the cast throw, and onThrows passes errors to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable
import io.bidmachine.rendering.utils.VisibilityChanger

class VisibilityUnlockRunnable(
    private val changer: Any
) : SafeRunnable {

    override fun onRun() {
        (changer as VisibilityChanger).unlockVisibility()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }
}
