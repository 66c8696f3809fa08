/*
 * Runs one of many unrelated deferred actions chosen by an integer kind, each casting the single
 * stored target to the type that action expects. A wrong pairing of kind and target fails only at
 * run time with a ClassCastException, so whoever builds the runnable owns that pairing. Besides
 * plain forwarding, the larger branches place a floating button on a header edge, settle a side
 * sheet, recreate an activity through a reflective path on older API levels, step every registered
 * spring animator for one frame and post the next frame while any remain, and load emoji font
 * metadata for a lock-guarded callback.
 */
package ads.dispatch

import android.app.Activity
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.view.Choreographer
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import animation.FrameAnimationHandler
import animation.SpringAnimator
import app.cache.ResultCallback
import app.core2.EmojiConfig
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.sidesheet.SideSheetBehavior
import com.ironsource.E9
import com.ironsource.Mb
import com.ironsource.Q8
import com.ironsource.Yd
import com.ironsource.be_2
import com.ironsource.ge
import com.ironsource.he_2
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.o0_2
import com.ironsource.q6
import com.ironsource.ue_2
import com.ironsource.wf
import com.ironsource.ya_2
import com.ironsource.zf_2
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.ironsourceads.InitListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import common.ContextUtils
import compat.RecreateCompat
import compat.RecreateLifecycleCallbacks
import emoji.FontMetadataLoader
import fonts.MetadataReader
import fonts.TraceNames
import fonts.TypefaceFactory
import frames.RunnableFrameCallback
import gauges.GaugeSetup
import handlers.ActivityDispatch
import handlers.ConfigDispatch
import jobs.CancellableTask
import loaders.LoadTarget
import loaders.MetadataLoader
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.BaseActivity
import net.garvotec.android.apps.barometer.activity.MainScreenGaugeConfigurationActivity
import net.garvotec.android.apps.barometer.activity.PlaceEditActivity
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.views.GaugeView2
import preferences.PreferenceStore
import results.StatusResult
import sheet.SheetHelper
import support.SupportHelpers
import transitions.TransitionConstants
import transitions.TransitionHolder
import ui.PendingUiTask

/**
 * The kind is never validated, so any value outside 0 to 28 falls into the font-loading default
 * branch rather than being ignored.
 */
class DispatchRunnable(
  val target: Any?,
  val kind: Int
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> UnityAdsImplementation.b(target as IUnityAdsTokenListener)
      1 -> BiddingBaseManager.c(target as BiddingBaseManager)
      2 -> (target as ComponentActivity).invalidateMenu()
      // Runs the held pending runnable at most once: the field is cleared after the call, so a
      // repeated dispatch finds null and does nothing.
      3 -> {
        val holder = target as androidx.activity.b_2
        val pending = holder.b
        if (pending != null) {
          pending.run()
          holder.b = null
        }
      }
      4 -> PendingUiTask.runPending(target as PendingUiTask)
      5 -> ShowOperationState.a(target as ShowOperationState)
      6 -> (target as ResultCallback).onResult(StatusResult(2))
      7 -> E9.c(target as InitListener)
      8 -> Mb.P(target as Mb)
      9 -> ge.c(target as be_2)
      10 -> he_2.h(target as Yd)
      11 -> he_2.c(target as ue_2)
      12 -> he_2.i(target as IronSourceError)
      13 -> o0_2.f(target as o0_2)
      14 -> q6.i(target as q6)
      15 -> wf.c(target as wf)
      16 -> ya_2.b(target as ya_2)
      17 -> zf_2.f(target as zf_2)
      18 -> zf_2.g(target as Q8)
      19 -> zf_2.b.b(target as zf_2.b)
      20 -> ContextUtils.handleActivity(target as BaseActivity)
      // Configures the gauge for the pressure unit stored in preferences, then shows a fixed 1013
      // millibar reading converted into that unit; PressureUnit.valueOf throws
      // IllegalArgumentException if the stored string names no constant.
      21 -> {
        val activity = target as MainScreenGaugeConfigurationActivity
        GaugeSetup.setupGauge(
          activity,
          activity.binding.gaugeView as GaugeView2,
          PressureUnit.valueOf(PreferenceStore.getString(R.string.preferences_key_units_pressure))
        )
        (activity.binding.gaugeView as GaugeView2)
          .setValue(PressureUnit.valueOf(PreferenceStore.getString(R.string.preferences_key_units_pressure))
            .convertFromMillibars(1013.0f))
      }
      // Both heights must already be measured, so this has to run after layout; for example a 200
      // px header and a 57 px button give a top margin of 200 - 57 / 2 = 200 - 28 = 172. The
      // button is made visible only after the new margin is set.
      22 -> {
        val activity = target as PlaceEditActivity
        val params = (activity.binding.floatingButton as FloatingActionButton).layoutParams as FrameLayout.LayoutParams
        val height = (activity.binding.headerLayout as LinearLayout).height
        // Let the button straddle the bottom edge of the header.
        params.topMargin = height - (activity.binding.floatingButton as FloatingActionButton).height / 2
        (activity.binding.floatingButton as FloatingActionButton).layoutParams = params
        (activity.binding.floatingButton as FloatingActionButton).visibility = View.VISIBLE
      }
      // Clears the pending flag before acting. If the drag helper is still settling, settling
      // continues toward the target state; otherwise the target state is passed to behavior.s only
      // when behavior.h is 2.
      23 -> {
        val helper = target as SheetHelper
        helper.pending = false
        val behavior = helper.behavior as SideSheetBehavior<*>
        val dragHelper = behavior.i
        if (dragHelper != null && dragHelper.isSettling()) {
          helper.continueSettlingToState(helper.targetState)
        } else if (behavior.h == 2) {
          behavior.s(helper.targetState)
        }
      }
      // Recreates the activity unless it is finishing. From API 28 the platform recreate() is used
      // directly; below that, the reflective path is tried only when the stop methods were found,
      // and on API 26 and 27 also the relaunch method.
      24 -> {
        val activity = target as Activity
        if (!activity.isFinishing) {
          val mainHandler = RecreateCompat.mainHandler
          val relaunchMethod = RecreateCompat.relaunchActivityMethod
          val sdk = Build.VERSION.SDK_INT
          if (sdk >= 28) {
            activity.recreate()
          } else {
            if ((sdk != 26 && sdk != 27 || relaunchMethod != null) &&
              (RecreateCompat.stopWithReasonMethod != null || RecreateCompat.stopMethod != null)) {
              try {
                val token = RecreateCompat.tokenField.get(activity)
                if (token != null) {
                  val mainThread = RecreateCompat.mainThreadField.get(activity)
                  if (mainThread != null) {
                    val application = activity.application
                    val callbacks = RecreateLifecycleCallbacks(activity)
                    // The callbacks are registered and a kind 22 ActivityDispatch carrying the
                    // token is queued on the main handler before the relaunch, so that dispatch
                    // runs only after this method returns.
                    application.registerActivityLifecycleCallbacks(callbacks)
                    mainHandler.post(ActivityDispatch(22, callbacks, token))
                    // API 26 and 27 relaunch through the activity thread directly.
                    val relaunchDirectly = sdk == 26 || sdk == 27
                    try {
                      if (relaunchDirectly) {
                        relaunchMethod.invoke(mainThread, token, null, null, 0, false, null, null, false, false)
                      } else {
                        activity.recreate()
                      }
                    } finally {
                      // Posted in the finally block so the kind 23 dispatch is queued whether or
                      // not the relaunch or recreate call throws.
                      mainHandler.post(ActivityDispatch(23, application, callbacks))
                    }
                    // Returning here skips the fallback recreate() below, so the activity is
                    // recreated only once.
                    return
                  }
                }
              } catch (e: Throwable) {
              }
            }
            // Reached when the reflective preconditions fail, the token or main thread is null, or
            // the reflective path threw; in that last case the kind 23 dispatch may already be
            // queued.
            activity.recreate()
          }
        }
      }
      // Advances each registered spring animator by one frame. Finished animators are nulled in
      // the callback list instead of removed, so the index walk stays valid; the nulls are
      // compacted after the loop.
      25 -> {
        val handler = (target as FrameAnimationHandler).dispatcher.handler as FrameAnimationHandler
        val frameTime = SystemClock.uptimeMillis()
        val callbacks = handler.callbacks
        // frameTime feeds lastFrameTime and the elapsed-time step, while currentTime is compared
        // against delayed start times.
        val currentTime = SystemClock.uptimeMillis()
        var index = 0
        while (index < callbacks.size) {
          val animator = callbacks[index] as SpringAnimator?
          index++
          if (animator != null) {
            val startTimes = handler.delayedStartTimes
            val delayedStart = startTimes.get(animator) as Long?
            if (delayedStart != null) {
              // An animator whose delayed start is at or after now is skipped this frame; once
              // that time has passed, its entry is removed and it animates normally.
              if (delayedStart >= currentTime) {
                continue
              }
              startTimes.remove(animator)
            }
            val lastFrameTime = animator.lastFrameTime
            // A zero lastFrameTime marks the first frame after a start: the time is recorded and
            // the current value is pushed to the property with no physics step.
            if (lastFrameTime == 0L) {
              animator.lastFrameTime = frameTime
              animator.setPropertyValue(animator.value)
            } else {
              animator.lastFrameTime = frameTime
              val durationScale = SpringAnimator.obtainHandler().durationScale
              // Elapsed time is divided by the duration scale, so 16 ms at scale 0.5 becomes 32
              // ms; a scale of 0 yields the largest Int value as deltaT instead of dividing by
              // zero.
              val deltaT = if (durationScale == 0.0f) 2147483647L else ((frameTime - lastFrameTime) / durationScale).toLong()
              val finished: Boolean
              // An end request skips the physics: any pending rest position is applied first, then
              // the value snaps to the rest position with zero velocity and the animator counts as
              // finished.
              if (animator.endRequested) {
                val pendingPosition = animator.pendingPosition
                if (pendingPosition != Float.MAX_VALUE) {
                  animator.spring.finalPosition = pendingPosition.toDouble()
                  // Float.MAX_VALUE is the sentinel meaning no rest position change is pending.
                  animator.pendingPosition = Float.MAX_VALUE
                }
                animator.value = animator.spring.finalPosition.toFloat()
                animator.velocity = 0.0f
                animator.endRequested = false
                finished = true
              } else {
                if (animator.pendingPosition != Float.MAX_VALUE) {
                  // Advance half a frame, move the rest position, then advance the other half.
                  val spring = animator.spring
                  // Integer halving drops a millisecond on odd steps: 33 ms is advanced as 16 then
                  // 16.
                  val halfDeltaT = deltaT / 2L
                  val state = spring.updateValues(animator.value, animator.velocity, halfDeltaT)
                  val movedSpring = animator.spring
                  movedSpring.finalPosition = animator.pendingPosition.toDouble()
                  animator.pendingPosition = Float.MAX_VALUE
                  val movedState = movedSpring.updateValues(state.value, state.velocity, halfDeltaT)
                  animator.value = movedState.value
                  animator.velocity = movedState.velocity
                } else {
                  val state = animator.spring.updateValues(animator.value, animator.velocity, deltaT)
                  animator.value = state.value
                  animator.velocity = state.velocity
                }
                animator.value = Math.max(animator.value, animator.minValue)
                animator.value = Math.min(animator.value, animator.maxValue)
                val value = animator.value
                val velocity = animator.velocity
                val spring = animator.spring
                // At rest only when the speed is under velocityThreshold and the distance to the
                // rest position is under valueThreshold; with both thresholds at 0.01, velocity
                // 0.005 at distance 0.02 keeps running. At rest, the value snaps exactly to the
                // rest position.
                if (!(Math.abs(velocity) < spring.velocityThreshold) ||
                  !(Math.abs(value - spring.finalPosition.toFloat()) < spring.valueThreshold)) {
                  finished = false
                } else {
                  animator.value = animator.spring.finalPosition.toFloat()
                  animator.velocity = 0.0f
                  finished = true
                }
              }
              // Clamped again because the end-request and snap paths set the value to the rest
              // position, which may lie outside minValue to maxValue.
              animator.value = Math.min(animator.value, animator.maxValue)
              animator.value = Math.max(animator.value, animator.minValue)
              animator.setPropertyValue(animator.value)
              // Finishing stops the animator, drops any delayed start, nulls its slot in the
              // shared handler's list and marks the list dirty, and resets lastFrameTime and
              // startValueSet so a later start begins with a fresh first frame.
              if (finished) {
                val endListeners = animator.endListeners
                animator.running = false
                val animatorHandler = SpringAnimator.obtainHandler()
                animatorHandler.delayedStartTimes.remove(animator)
                val handlerCallbacks = animatorHandler.callbacks
                // The index check guards against an animator that is no longer in the list.
                val position = handlerCallbacks.indexOf(animator)
                if (position >= 0) {
                  handlerCallbacks.set(position, null)
                  animatorHandler.listDirty = true
                }
                animator.lastFrameTime = 0L
                animator.startValueSet = false
                var listenerIndex = 0
                // Null listeners are skipped here and removed afterwards, walking from the end so
                // removals do not shift indices still to be visited.
                while (listenerIndex < endListeners.size) {
                  if (endListeners[listenerIndex] != null) {
                    val listener = endListeners[listenerIndex] as TransitionHolder
                    val endValue = animator.value
                    val state = listener.state
                    val endEvent = TransitionConstants.endEvent
                    val graph = state.graph
                    // An end value below 1 jumps the graph to its total duration, runs the reset
                    // action, clears running animators and sends the end event to the root's
                    // former clone parent, which is detached first; a value of 1 or more sends the
                    // end event on the graph itself.
                    if (endValue < 1.0f) {
                      val totalDuration = graph.totalDuration
                      val root = graph.nodeAt(0)
                      val parent = root.cloneParent
                      root.cloneParent = null
                      graph.setCurrentPlayTime(-1L, state.currentPlayTime)
                      graph.setCurrentPlayTime(totalDuration, -1L)
                      state.currentPlayTime = totalDuration
                      val resetAction = state.resetAction
                      if (resetAction != null) {
                        resetAction.run()
                      }
                      graph.runningAnimators.clear()
                      if (parent != null) {
                        parent.notifyListeners(parent, endEvent, true)
                      }
                    } else {
                      graph.notifyListeners(graph, endEvent, false)
                    }
                  }
                  listenerIndex++
                }
                for (j in endListeners.size - 1 downTo 0) {
                  if (endListeners[j] == null) {
                    endListeners.removeAt(j)
                  }
                }
              }
            }
          }
        }
        // Compaction runs once per frame instead of on each finish; on API 33 and later an empty
        // list also unregisters the scale listener.
        if (handler.listDirty) {
          for (j in callbacks.size - 1 downTo 0) {
            if (callbacks[j] == null) {
              callbacks.removeAt(j)
            }
          }
          if (callbacks.size == 0 && Build.VERSION.SDK_INT >= 33) {
            handler.scaleListener.unregister()
          }
          handler.listDirty = false
        }
        // The next frame callback is posted only while animators remain, so the frame loop stops
        // by itself once the last one finishes.
        if (callbacks.size > 0) {
          val scheduler = handler.scheduler
          val frameRunnable = handler.frameRunnable
          (scheduler.choreographer as Choreographer).postFrameCallback(RunnableFrameCallback(frameRunnable))
        }
      }
      // A null target is tolerated in this kind only; cancel is passed null.
      26 -> {
        val task = target as CancellableTask?
        if (task != null) {
          task.cancel(null)
        }
      }
      // Queues a kind 7 ConfigDispatch built from the config on the config's load target, cast to
      // MetadataLoader.
      27 -> {
        val config = target as EmojiConfig
        val loadTarget = config.loadTarget as LoadTarget
        val task = ConfigDispatch(config, 7)
        (loadTarget as MetadataLoader).execute(task)
      }
      28 -> BannerView.a(target as BannerView)
      else -> {
        // Default branch: fetches the emoji font, builds a typeface and metadata, and reports to
        // the loader's callback. If the callback is already null when checked under the lock,
        // nothing is loaded.
        val loader = target as FontMetadataLoader
        synchronized(loader.lock) {
          if (loader.callback == null) {
            return
          }
        }
        try {
          val fontInfo = loader.retrieveFontInfo()
          val resultCode = fontInfo.resultCode
          if (resultCode == 2) {
            synchronized(loader.lock) {}
          }
          // Any nonzero result code, including 2, is thrown here and reported as a failure
          // carrying the code in its message.
          if (resultCode != 0) {
            throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
          }
          // The trace sections nest, and each endSection sits in a finally block, so they stay
          // balanced when typeface creation, font mapping or metadata parsing throws.
          val metadata = try {
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            val context = loader.context
            val fontInfos = arrayOf(fontInfo)
            Trace.beginSection(TraceNames.truncate("TypefaceCompat.createFromFontInfo"))
            val typeface = try {
              TypefaceFactory.impl.createFromFontInfo(context, fontInfos, 0)
            } finally {
              Trace.endSection()
            }
            val buffer = SupportHelpers.mmapFont(loader.context, fontInfo.uri)
            // Both a mapped font buffer and a typeface are required; either being null fails the
            // load.
            if (buffer == null || typeface == null) {
              throw RuntimeException("Unable to open file.")
            }
            try {
              Trace.beginSection("EmojiCompat.MetadataRepo.create")
              EmojiConfig(typeface, MetadataReader.read(buffer))
            } finally {
              Trace.endSection()
            }
          } finally {
            Trace.endSection()
          }
          // The callback is re-read under the lock because loading ran outside it; if it is null
          // by now, the result is dropped.
          synchronized(loader.lock) {
            val callback = loader.callback
            if (callback != null) {
              callback.onLoaded(metadata)
            }
          }
          loader.cleanUp()
        } catch (e: Throwable) {
          synchronized(loader.lock) {
            val callback = loader.callback
            if (callback != null) {
              callback.onFailed(e)
            }
          }
          loader.cleanUp()
        }
      }
    }
  }
}
