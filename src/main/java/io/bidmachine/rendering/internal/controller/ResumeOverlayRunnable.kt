/*
 * Calls Playback.resume on the target as a SafeRunnable. A non-Playback target makes the cast
 * throw, and onThrows reports errors through RunnableErrors.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.Playback
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class ResumeOverlayRunnable(private val target: Any) : SafeRunnable {

    override fun onRun() {
        (target as Playback).resume()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
