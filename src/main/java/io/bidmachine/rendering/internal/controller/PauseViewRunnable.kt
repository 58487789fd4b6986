/*
 * Pauses the given Playback as a SafeRunnable. Errors that reach onThrows, including a failed
 * cast, are passed to RunnableErrors.report with this runnable.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.Playback
import io.bidmachine.rendering.internal.RunnableErrors
import io.bidmachine.rendering.internal.SafeRunnable

class PauseViewRunnable(private val target: Any) : SafeRunnable {

    override fun onRun() {
        (target as Playback).pause()
    }

    override fun onThrows(e: Throwable) {
        RunnableErrors.report(this, e)
    }

}
