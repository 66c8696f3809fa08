/*
 * Runs submitted commands one after another on a delegate executor: each command is wrapped
 * together with this executor, queued, and handed to the delegate only while no task is active.
 * mode, fixed at construction, selects the wrapper type on submission and the dispatch path in
 * scheduleNext.
 */
package app.concurrent

import ads.util.TaskExecutor
import app.dispatch4.SerialTask
import app.tasks.SerialRunnable
import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor : Executor {
    companion object {
        /**
         * Mode set by the TaskExecutor constructor; it and every value other than 0 and 1 take the
         * else branches, which cast delegate to TaskExecutor.
         */
        private const val TRIVIAL = 2
    }

    private val mode: Int
    private val delegate: Executor
    private val tasks = ArrayDeque<Runnable>()
    private val lock = Any() // Used as a monitor.
    /**
     * Non-null while a task has been handed to the delegate; new submissions dispatch only when it
     * is null.
     */
    private var activeTask: Runnable? = null

    constructor(delegate: TaskExecutor) {
        mode = TRIVIAL
        this.delegate = delegate
    }

    constructor(delegate: Executor, useSchedule: Int) {
        mode = useSchedule
        this.delegate = delegate
    }

    private fun enqueue(command: Runnable) {
        synchronized(lock) {
            tasks.offer(SerialTask(22, command, this))
            if (activeTask == null) {
                scheduleNext()
            }
        }
    }

    private fun enqueueAndSchedule(command: Runnable) {
        synchronized(lock) {
            tasks.add(SerialRunnable(this, command, 5, false))
            if (activeTask == null) {
                scheduleNext()
            }
        }
    }

    private fun runNextTask() {
        synchronized(lock) {
            // poll gives null on an empty queue, which resets activeTask so the next execute
            // dispatches at once.
            activeTask = tasks.poll()
            var task = activeTask
            if (task != null) delegate.execute(task)
        }
    }

    val hasPendingTasks: Boolean
        get() {
            synchronized(lock) { return !tasks.isEmpty() }
        }

    /**
     * Public and callable with or without the lock held; every branch polls and dispatches under
     * the lock.
     */
    fun scheduleNext() {
        when (mode) {
            0 -> runNextTask()
            // This branch takes the lock itself. The monitor is reentrant, so a call from inside
            // enqueueAndSchedule's lock does not deadlock.
            1 -> {
                synchronized(lock) {
                    activeTask = tasks.poll()
                    val temp = activeTask
                    if (temp != null) delegate.execute(temp)
                }
            }
            else -> {
                synchronized(lock) {
                    activeTask = tasks.poll()
                    val temp = activeTask
                    if (temp != null) {
                        (delegate as TaskExecutor).execute(temp)
                    }
                }
            }
        }
    }

    override fun execute(command: Runnable) {
        when (mode) {
            0 -> enqueue(command)
            1 -> enqueueAndSchedule(command)
            else -> {
                synchronized(lock) {
                    tasks.add(SerialTask(19, this, command))
                    if (activeTask == null) {
                        scheduleNext()
                    }
                }
            }
        }
    }
}
