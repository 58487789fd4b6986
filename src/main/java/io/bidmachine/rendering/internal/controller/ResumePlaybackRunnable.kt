/*
 * Runs resume on a Playback target as a SafeRunnable. The cast requires a Playback, and throwables
 * given to onThrows go to RunnableErrors.report.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.Playback
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ResumePlaybackRunnable(private val target: Any) : SafeRunnable {

    override fun onRun() {
        (target as Playback).resume()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
