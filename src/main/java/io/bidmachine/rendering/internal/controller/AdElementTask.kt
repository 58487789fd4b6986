package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.ErrorReporter
import io.bidmachine.rendering.utils.taskmanager.CancelableTask

/**
 * Wraps one AdElement so its processing runs as a cancelable task in the task manager.
 */
class AdElementTask(private val adElement: AdElement) : CancelableTask() {

    override fun runTask() {
        // Failures are reported instead of propagating out of the task
        try {
            adElement.process()
        } catch (e: Throwable) {
            // Throwable also catches Errors, so even fatal failures stay inside this task.
            ErrorReporter.report(e)
        }
    }
}
