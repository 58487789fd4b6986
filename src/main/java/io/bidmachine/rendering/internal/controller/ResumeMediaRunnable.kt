/*
 * Resumes a Playback target as a SafeRunnable. The target must be a Playback or the cast throws,
 * and onThrows passes errors to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.Playback
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ResumeMediaRunnable(private val target: Any) : SafeRunnable {

    override fun onRun() {
        (target as Playback).resume()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
