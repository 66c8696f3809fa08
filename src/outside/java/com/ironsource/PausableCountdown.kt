/*
 * Runs a task on a Handler after a set running time: pausing cancels the pending post, and
 * resuming reposts it for only the time not yet spent running.
 */
package com.ironsource

import android.os.Handler

class PausableCountdown(
    private val handler: Handler,
    task: Runnable,
    private val duration: Long, /* millis */
) : PausableTimer {

    data class Status(
        val remainingTime: Long,
        val timePassed: Long
    )

    private val now get() = System.currentTimeMillis()
    private val task = TaskWrapper(task)
    /**
     * Starting at a nonzero time makes the timer count as paused, so the resume() call in init
     * posts the task.
     */
    private var pausedAt = now // 0 while running
    private var resumedAt = 0L
    private var accumulated = 0L
    private val remainingTime get() = duration - accumulated
    val isPaused get() = pausedAt > 0

    init { resume() }

    override fun pause(): Status {
        // Calling pause again while paused changes nothing and only reports the current status.
        if (!isPaused) {
            pausedAt = now
            // Adds the time just spent running; e.g. resumed at 1000 and paused at 1400 adds 400,
            // leaving 600 of a 1000 duration.
            accumulated += pausedAt - resumedAt
            handler.removeCallbacks(task)
        }
        return Status(remainingTime, accumulated)
    }

    override fun resume(): Status {
        if (isPaused) {
            resumedAt = now
            pausedAt = 0L
            handler.postDelayed(task, remainingTime)
        }
        return Status(remainingTime, accumulated)
    }
}
