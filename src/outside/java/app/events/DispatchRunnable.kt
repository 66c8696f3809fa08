/*
 * Runs one of several small tasks chosen by an integer kind, with two untyped arguments cast
 * inside each branch to the types that kind expects. Kind 0 persists a non-fatal throwable for the
 * open Crashlytics session. Kind 6 folds a rollout update into shared state and, only when that
 * state changes, submits a kind 5 instance to a worker thread to write the assignments out. Other
 * kinds cancel work by tag, notify state listeners, flush a report transport and release a latch,
 * rethrow a strict-mode violation, or forward to static helpers. Arguments of the wrong type fail
 * with ClassCastException inside run().
 */
package app.events

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.d0_2
import androidx.fragment.app.e0_2
import androidx.fragment.app.g_2
import androidx.fragment.app.h_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.sdk.controller.v_2
import com.unity3d.services.store.core.api.Store

import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch

import app.cancellation.WorkTagCanceller
import app.constraints.StateTracker
import app.util2.DatabaseUtils
import app.executors.BackgroundExecutor
import app.handlers.RolloutHandler
import app.listeners.StateListener
import app.metadata.AssignmentEncoding
import app.metadata.EventMetadata
import app.metadata.RolloutEvent
import app.metadata.RolloutState
import app.metadata.RolloutStore
import app.priority.Priority
import app.queue.ReportQueue
import app.reporting.CrashReportUploader
import app.remoteconfig.RolloutAssignment
import app.remoteconfig.RolloutsState
import app.concurrent.RoomSqlStatement
import app.room.SqlDatabase
import app.runtime.TransportContext
import app.runtime.TransportRuntime
import app.strictmode.PolicyViolation
import app.transition.OperationInfo
import app.transition.TransitionHelper
import app.work.WorkSpec

/**
 * Runs one of several small tasks; [kind] selects the task, [first] and [second] are its arguments.
 */
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {

    /**
     * Maps a reporter and throwable onto kind 0, the non-fatal path.
     */
    constructor(reporter: CrashReporter?, throwable: Throwable?) : this(0, reporter, throwable)

    // The helper itself is not kept; the bounds are computed by a static call.
    constructor(helper: TransitionHelper?, view: View?, rect: Rect?) : this(2, view, rect)

    override fun run() {
        when (kind) {
            // Kind 0 records the throwable on the calling thread with empty metadata and the
            // current wall-clock time.
            0 -> {
                val reporter = first as CrashReporter
                val throwable = second as Throwable
                val metadata = Collections.emptyMap<String, String>()
                val controller = reporter.controller
                val thread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val crashHandler = controller.crashHandler
                // Non-fatal events are skipped while a crash is being handled.
                if (crashHandler == null || !crashHandler.handlingCrash.get()) {
                    // Integer division truncates, so 12_345 ms becomes 12 s.
                    val timestampSeconds = currentTimeMillis / 1000L
                    val sessionId = controller.currentSessionId()
                    // Without an open session the event is dropped after the warning; nothing is
                    // queued for later.
                    if (sessionId == null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.",
                            null
                        )
                    } else {
                        val eventMetadata = EventMetadata(metadata, timestampSeconds, sessionId)
                        val uploader = controller.reportUploader
                        val message = "Persisting non-fatal event for session " + sessionId
                        // Priority 2 is Log.VERBOSE, so the message is built but only printed when
                        // verbose logging is enabled for the tag.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null)
                        }
                        uploader.persistEvent(throwable, thread, "error", eventMetadata, false)
                    }
                }
            }
            1 -> {
                (first as h_2).a(second as d0_2)
            }
            2 -> TransitionHelper.getViewBounds(first as View?, second as Rect?)
            // Kind 3 applies each entry's stored state to its view inside the given container;
            // entries whose view is null are skipped.
            3 -> {
                val container = second as ViewGroup
                for (info in (first as g_2).c) {
                    val operation = (info as OperationInfo).operation
                    val view = operation.c.getView()
                    if (view != null) {
                        operation.a.applyState(view, container)
                    }
                }
            }
            // Kind 4 removes the same operation from both collections held by the first argument.
            4 -> {
                val controller = first as e0_2
                val operation = second as d0_2?
                controller.b.remove(operation)
                controller.c.remove(operation)
            }
            // Kind 5 is scheduled by kind 6 below and writes the given assignment list for the
            // uploader's session into the rollout store.
            5 -> {
                val uploader = first as CrashReportUploader
                (uploader.rolloutStore as RolloutStore).writeAssignments(
                    uploader.sessionId as String?,
                    second as List<*>?
                )
            }
            // Kind 6 turns each remote assignment into a RolloutEvent, then updates the shared
            // rollout state.
            6 -> {
                val handler = first as RolloutHandler
                val updatedState: RolloutsState = second as RolloutsState
                val uploader = handler.uploader as CrashReportUploader
                val list = (updatedState.assignments as Iterable<RolloutAssignment>).map {
                    var parameterValue = it.parameterValue
                    // Touches the encoder so that its class gets initialised.
                    AssignmentEncoding.encoder
                    // Values are capped at 256 characters: a 300-character value keeps its first
                    // 256, while one of 256 or fewer is kept whole.
                    if (parameterValue.length > 256) {
                        parameterValue = parameterValue.substring(0, 256)
                    }
                    RolloutEvent(
                        it.rolloutId,
                        it.parameterKey,
                        parameterValue,
                        it.variantId,
                        it.templateVersion
                    )
                }

                // The lock makes the update and the read of the flattened list one step, so the
                // list submitted matches the state just written.
                synchronized(uploader.rolloutsState as RolloutState) {
                    // Persisting is skipped when updateAssignments returns false; the write itself
                    // runs later on the worker thread, not under this lock.
                    if ((uploader.rolloutsState as RolloutState).updateAssignments(list)) {
                        val flattenedAssignments =
                            (uploader.rolloutsState as RolloutState).getAssignmentList()
                        (uploader.executors as BackgroundExecutor).worker.submit(
                            DispatchRunnable(
                                5,
                                uploader,
                                flattenedAssignments
                            )
                        )
                    }
                }

                // Level 3 is Log.DEBUG; this line is logged whether or not the state changed.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
                }
            }
            // Kinds 7 and 8 only forward both arguments to static methods.
            7 -> LevelPlayNativeAd.e(first as LevelPlayNativeAd?, second as IronSourceError?)
            8 -> Store.a(first as Int?, second as String?)
            // Kind 9 logs the violation and rethrows it, so run() ends by throwing on whichever
            // thread executes it.
            9 -> {
                val violation = second as PolicyViolation
                Log.e(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in " + (first as String?),
                    violation
                )
                throw violation
            }
            // The tracker's current state is read again for each listener, so a change made during
            // the loop reaches the later listeners.
            10 -> {
                val tracker = second as StateTracker
                for (listener in first as List<*>) {
                    (listener as StateListener).onStateChanged(tracker.currentState)
                }
            }
            // Kind 11 cancels by the string form of the UUID.
            11 -> WorkTagCanceller.cancel(
                first as WorkSpec,
                (second as UUID).toString()
            )
            // Kind 12 finds the ids of work specs tagged "offline_ping_sender_work" whose state is
            // outside the excluded set, then cancels each one.
            12 -> {
                val workDatabase = first as WorkDatabase
                val spec: WorkSpec = second as WorkSpec
                val dao = workDatabase.B()
                // The argument count 1 matches the single placeholder that bindString fills below.
                val statement = RoomSqlStatement.acquire(
                    1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)"
                )
                statement.bindString(1, "offline_ping_sender_work")
                val database: SqlDatabase = dao.database as WorkDatabase_Impl
                // beforeQuery runs before the query so the database check is done before the
                // cursor is opened.
                database.beforeQuery()
                val query = DatabaseUtils.query(database, statement)
                val arrayList: ArrayList<String>
                // The finally block closes the cursor and releases the statement even if reading a
                // row throws; the ids are copied out first so that cancelling happens after both
                // are freed.
                try {
                    arrayList = ArrayList(query.count)
                    while (query.moveToNext()) {
                        arrayList.add(query.getString(0))
                    }
                } finally {
                    query.close()
                    statement.release()
                }
                // An empty result cancels nothing.
                for (name in arrayList) {
                    WorkTagCanceller.cancel(spec, name)
                }
            }
            // Kind 13 asks the transport runtime to upload at HIGHEST priority for the queue's
            // transport context, then releases the latch so a waiting thread can proceed.
            13 -> {
                val queue = first as ReportQueue
                val latch = second as CountDownLatch
                try {
                    val transport = queue.transport
                    val priority = Priority.HIGHEST
                    val context = (transport.context as TransportContext).withPriority(priority)
                    TransportRuntime.getInstance().uploader.logAndUpdateState(context, 1)
                } catch (e: Exception) {
                    // Flushing is best effort; the latch is released either way.
                }
                // The countDown is outside the try, so it is reached after any caught Exception;
                // an Error thrown above would skip it.
                latch.countDown()
            }
            // Kind 14 and every other value forward both arguments to static methods.
            14 -> v_2.a(first as v_2?, second as String?)
            else -> v_2.r_2.a(first as v_2.r_2?, second as String?)
        }
    }
}
