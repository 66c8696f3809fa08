/*
 * Runs one of 30 zero-argument actions chosen by kind against the target captured at construction;
 * kinds 0 through 28 have branches and every other kind falls through to hashing a
 * BuiltDescriptor. Every branch but kind 0 casts target to the type it needs, so a kind paired
 * with a target of the wrong type throws ClassCastException when invoked, not when constructed.
 * Many branches return an activity's binding root or an inflated view; others start activities,
 * disable preferences, run a Runnable or Callable, or cancel and reschedule background work.
 * Branches whose calls return Unit pass that Unit back.
 */
package app.dispatch

import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.intent.ApprovingViewModel
import app.intent.BillingManager
import app.prefs.PrefsStore
import app.dispatch5.PreferenceStringSet
import galtarex.Logger2
import builders.DescriptorBuilders
import descriptorkit.BuiltDescriptor
import descriptorkit.ClassBoundDescriptor
import descriptorkit.DefaultSerializer
import descriptorkit.TypeDescriptor
import hashing.DescriptorHashing
import java.util.ArrayList
import java.util.concurrent.Callable
import jobs.SystemJobs
import jobs.WorkJobSchedulers
import kotlin.jvm.functions.Function0
import net.garvotec.android.apps.barometer.activity.AlertTypePickerActivity
import net.garvotec.android.apps.barometer.activity.FalseAlarmReportingActivity
import net.garvotec.android.apps.barometer.activity.LocationBasedFeaturesActivity
import net.garvotec.android.apps.barometer.activity.LocationPermissionRequestActivity
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.activity.MainScreenGaugeConfigurationActivity
import net.garvotec.android.apps.barometer.activity.PlaceEditActivity
import net.garvotec.android.apps.barometer.activity.TableViewActivity
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import net.garvotec.android.commons.appbase.activity.abouttheapp.AboutTheAppActivity
import net.garvotec.android.commons.appbase.activity.sendlog.SendLogActivity
import net.garvotec.android.commons.appbase.activity.terminationreason.ExitReasonsActivity
import net.garvotec.android.apps.barometer.R
import com.ironsource.adqualitysdk.sdk.R as AdQualityR
import permissions.PermissionRequester
import sendlog.SendLogClickListener
import serializers.ClassDescriptorHolder
import workcore.PendingWork
import workcore.ViewLookup
import workcore.WorkManagerCore
import workcore.WorkSchedulers
import worktasks.PendingWorkRunner
import kotlin.reflect.KType

/** Dispatches on [kind] to the matching case. */
class SwitchFunction0(
  val target: Any?,
  val kind: Int,
) : Function0<Any?> {
  override fun invoke(): Any? {
    when (kind) {
      // Returns the captured target unchanged.
      0 -> return target
      1 -> {
        val receiver = target as AboutTheAppActivity
        return receiver.binding.root
      }
      2 -> {
        val receiver = target as SendLogActivity
        // Inflates without a parent, so the returned root gets no layout parameters from a
        // container.
        val root = receiver.layoutInflater.inflate(R.layout.activity_send_log, null, false)
        // Id of the first required view that could not be found
        var missingId = R.id.btnSendCrashlyticsId
        // Each required view is looked up in turn, and missingId is set just before each lookup so
        // the exception names the first absent view; for example, if both buttons exist but the
        // ImageView does not, the message names AdQualityR.id.imageView.
        val sendCrashlyticsButton = ViewLookup.findChildView(root, R.id.btnSendCrashlyticsId) as Button?
        if (sendCrashlyticsButton != null) {
          missingId = R.id.btnSendLog
          val sendLogButton = ViewLookup.findChildView(root, R.id.btnSendLog) as Button?
          if (sendLogButton != null) {
            missingId = AdQualityR.id.imageView
            if (ViewLookup.findChildView(root, AdQualityR.id.imageView) as ImageView? != null) {
              missingId = R.id.tvSendCrashlyticsId
              if (ViewLookup.findChildView(root, R.id.tvSendCrashlyticsId) as TextView? != null) {
                missingId = R.id.tvSendLog
                if (ViewLookup.findChildView(root, R.id.tvSendLog) as TextView? != null) {
                  // The cast runs only once all five views are found; a root of another type
                  // throws ClassCastException here.
                  val layout = root as ConstraintLayout
                  sendLogButton.setOnClickListener(SendLogClickListener(receiver, 0))
                  sendCrashlyticsButton.setOnClickListener(SendLogClickListener(receiver, 1))
                  return layout
                }
              }
            }
          }
        }
        throw NullPointerException(
          "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )
      }
      3 -> {
        val receiver = target as ExitReasonsActivity
        return ExitReasonsActivity.createLayout(receiver)
      }
      4 -> {
        val receiver = target as ComponentActivity
        // reportFullyDrawn gives nothing back, so this kind returns null rather than Unit.
        receiver.reportFullyDrawn()
        return null
      }
      5 -> {
        val receiver = target as AlertTypePickerActivity
        return receiver.binding.root
      }
      6 -> {
        val receiver = target as Activity
        val intent = Intent(receiver, UpgradeActivity::class.java).apply {
          putExtra(
            "UpgradeActivity.extras.SOURCE",
            "chart_widget_configuration"
          )
          // The null is typed as Parcelable so that the putExtra overload taking a Parcelable is
          // chosen instead of an ambiguous call.
          putExtra(
            "UpgradeActivity.extras.LIMITED_TIME_OFFER", null as Parcelable?
          )
        }

        // The outcome reaches the activity's onActivityResult under request code 12999; the call
        // itself yields Unit.
        return receiver.startActivityForResult(intent, 12999)
      }
      7 -> {
        val receiver = target as FalseAlarmReportingActivity
        return receiver.binding.root
      }
      8 -> {
        val receiver = target as LocationBasedFeaturesActivity
        return receiver.binding.root
      }
      9 -> {
        val receiver = target as LocationPermissionRequestActivity
        return receiver.finish()
      }
      10 -> {
        val receiver = target as MainActivity
        return receiver.binding.root
      }
      11 -> {
        val receiver = target as MainScreenGaugeConfigurationActivity
        return receiver.binding.root
      }
      12 -> {
        val receiver = target as PlaceEditActivity
        return receiver.binding.root
      }
      13 -> {
        val receiver = target as TableViewActivity
        return receiver.binding.root
      }
      14 -> {
        val receiver = target as BillingManager
        return receiver.provide()
      }
      15 -> {
        val receiver = target as SwitchPreferenceCompat
        // SwitchPreferenceCompat is itself a Preference, so kinds 15 and 16 disable the preference
        // the same way and differ only in how narrow a cast they demand.
        return receiver.setEnabled(false)
      }
      16 -> {
        val receiver = target as Preference
        return receiver.setEnabled(false)
      }
      17 -> {
        val receiver = target as Runnable
        // Runs the task on the calling thread and yields Unit.
        return receiver.run()
      }
      18 -> {
        // Unlike kind 17 this returns the Callable's result, and any exception it throws
        // propagates to the caller.
        val receiver = target as Callable<*>
        @Suppress("UNCHECKED_CAST")
        return (receiver as Callable<Any?>).call()
      }
      19 -> {
        val receiver = target as PrefsStore
        return receiver.createStatement()
      }
      20 -> {
        val receiver = target as PendingWork
        // Returns Unit whatever run produces.
        PendingWorkRunner.run(receiver)
        return Unit
      }
      21 -> {
        val receiver = target as WorkManagerCore
        val workDatabase = receiver.workDatabase
        val context = receiver.context
        // From API level 34 on, jobs are also cancelled through WorkJobSchedulers before the
        // per-id pass below.
        if (Build.VERSION.SDK_INT >= 34) {
          WorkJobSchedulers.get(context).cancelAll()
        }

        // The cast is nullable, so a missing JobScheduler service is passed on as null rather than
        // failing here.
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
        val pendingJobs = SystemJobs.pendingJobs(
          context,
          jobScheduler
        )
        // A null or empty job list skips cancellation; otherwise every pending job is cancelled by
        // its id.
        if (pendingJobs != null && !pendingJobs.isEmpty()) {
          val jobInfo = pendingJobs.iterator()
          while (jobInfo.hasNext()) {
            val id = (jobInfo.next() as JobInfo).getId()
            SystemJobs.cancelJobById(jobScheduler, id)
          }
        }

        val workSpecDao = workDatabase.B()
        val workDatabase_Impl = workSpecDao.database
        workDatabase_Impl.b()
        val sharedSQLiteStatement = workSpecDao.resetScheduledStateStatement
        // The shared statement is acquired once and released in the outer finally, so it is
        // returned even if the update or the calls around it throw.
        val preference = sharedSQLiteStatement.acquire()
        try {
          workDatabase_Impl.c()
          // q() runs in the inner finally whether or not executeUpdate succeeds, while u() is
          // reached only after the update returns normally.
          try {
            preference.executeUpdate()
            workDatabase_Impl.u()
          } finally {
            workDatabase_Impl.q()
          }

        } finally {
          sharedSQLiteStatement.release(preference)
        }

        // Scheduling runs only after the update block has finished, using the configuration,
        // database and schedulers of the same WorkManagerCore.
        WorkSchedulers.schedule(receiver.configuration, workDatabase, receiver.schedulers)
        return Unit
      }
      22 -> {
        val receiver = target as PermissionRequester
        // Returns Unit whatever the request does.
        receiver.request("android.permission.POST_NOTIFICATIONS")
        return Unit
      }
      23 -> {
        val receiver = target as PreferenceStringSet
        // The argument is the name SQLite reserves for an in-memory database.
        return receiver.open(":memory:")
      }
      24 -> {
        val receiver = target as Application?
        val errorMessage = "Installing always approving view model"
        Logger2.wtf(errorMessage)
        // The cast admits a null target, but !! then throws NullPointerException; the warning is
        // logged before that check.
        return ApprovingViewModel(receiver!!)
      }
      25 -> {
        val receiver = target as ClassDescriptorHolder
        // Builds a descriptor with no type parameters, handing the builder a callback that
        // captures this holder with the argument 12.
        val descriptor = DescriptorBuilders.build(
          "kotlinx.serialization.Polymorphic",
          DefaultSerializer.INSTANCE,
          arrayOf<TypeDescriptor>(),
          CapturingSwitchFunction1(receiver, 12)
        )
        val baseClass = receiver.baseClass
        // Pairs the built descriptor with the holder's base class.
        return ClassBoundDescriptor(descriptor, baseClass)
      }
      26 -> {
        val receiver = target as ArrayList<*>
        // Only the first list element is used; an empty list throws IndexOutOfBoundsException and
        // a non-KType element throws ClassCastException.
        return (receiver.get(0) as KType).b()
      }
      27 -> {
        val receiver = target as Array<*>
        // Kinds 27 and 28 each return a fresh iterator, over an array and over an Iterable
        // respectively.
        return receiver.iterator()
      }
      28 -> {
        val receiver = target as Iterable<*>
        return receiver.iterator()
      }
    }

    // Any kind outside 0 to 28 reaches this default, which hashes the descriptor together with its
    // type parameter descriptors.
    val receiver = target as BuiltDescriptor
    return DescriptorHashing.hashCodeOf(receiver, receiver.typeParameterDescriptors)
  }
}
