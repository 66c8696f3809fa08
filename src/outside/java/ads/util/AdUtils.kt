/*
 * Implements many ad, chart, tab, card and diagnostic interfaces in one stateless singleton.
 * Several ad members do nothing, return fixed values or throw UnsupportedOperationException. The
 * working members are separate from one another: trackEvent renames ad events and their parameters
 * for analytics, and checkAdAvailability chooses between two checks from a ModuleVersions. Others
 * shorten repeating stack frames, binary-search a sorted rule table, place monthly chart ticks,
 * and compute tab indicator bounds and card shadow padding. Each method works only on its
 * arguments and the clock, so calls need no order.
 */
package ads.util

import ads2.AdController
import ads2.AdEvent
import ads2.AdEventParam
import ads2.AdManager
import ads2.AdPlacement
import analytics.Analytics
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import animation.AnimationMath
import app.events.BillingConfig
import bitmaps.BitmapCallbacks
import cardshapes.RoundedDrawable
import cardshapes.ShadowMath
import chartmath.ChartTime
import charts.TickList
import clock.ClockSource
import collectionhelpers.MapBuilder
import colorpicker.listeners.ColorLabelFormatter
import com.google.android.material.tabs.TabLayout
import common.DisplayUnits
import common.ModuleChoice
import modules.ModuleSelector
import modules.ModuleVersions
import net.garvotec.android.apps.barometer.activity.BaseActivity
import pools.ObjectResetter
import scrolling.ScrollListener
import tabs.TabItemView
import textutil.MaxRpcTimeoutSecondsAdvice
import ticks.TickProvider
import time.TimeSource
import trimming.StackTraceTrimmer
import widgets.ViewCallback
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

object AdUtils : AdController, ObjectResetter, ModuleSelector, TickProvider,
    TimeSource, BitmapCallbacks, ColorLabelFormatter, AdManager,
    StackTraceTrimmer, ScrollListener, ViewCallback, ClockSource {
    @JvmStatic
    fun trackEvent(
        event: AdEvent,
        params: Map<AdEventParam, Any?>,
    ) {
        // This when is an expression with no else branch, so it must cover every AdEvent; an event
        // constant without a name here stops compilation.
        val eventType =
            when (event) {
                AdEvent.EVENT_ADAPTER_INITIALIZED ->
                    "adan_adapter_initialized"
                AdEvent.EVENT_ADAPTER_INITIALIZATION_FAILED ->
                    "adan_init_failed"
                AdEvent.EVENT_AD_LOADED ->
                    "adan_ad_loaded"
                AdEvent.EVENT_AD_LOAD_FAILED ->
                    "adan_ad_load_failed"
                AdEvent.EVENT_AD_LOAD_REQUESTED ->
                    "adan_ad_load_requested"
                AdEvent.EVENT_REWARDED_AD_LOAD_FAILED ->
                    "adan_rewarded_ad_load_failed"
                AdEvent.EVENT_REWARDED_AD_DISPLAYED ->
                    "adan_rewarded_ad_displayed"
                AdEvent.EVENT_REWARDED_AD_LOADED ->
                    "adan_rewarded_ad_loaded"
            }
        // LinkedHashMap keeps the caller's parameter order, and each AdEventParam maps to a
        // distinct name, so the result has exactly one entry per input entry.
        val packedParams = LinkedHashMap<String, Any?>(MapBuilder.capacityFor(params.size))
        for ((k, v) in params) {
            val newKey =
                when (k) {
                    AdEventParam.EVENT_PARAM_ADAPTER ->
                        "adan_adapter"
                    AdEventParam.EVENT_PARAM_ERROR_CODE ->
                        "adan_error_code"
                    AdEventParam.EVENT_PARAM_ERROR_MESSAGE ->
                        "adan_error_message"
                }
            // Null values are kept as entries instead of being dropped.
            packedParams[newKey] = v
        }

        Analytics.logEvent(eventType, packedParams)

    }

    override fun checkAdAvailability(
        context: Context,
        adViewUnit: String,
        checker: ModuleVersions,
    ): ModuleChoice {
        val status = ModuleChoice()
        // The first check asks for an ad status with shouldRequestAd set to true; when it is
        // non-zero, the second check is skipped and localVersion is left unset.
        status.remoteVersion = checker.loadAdStatus(context, adViewUnit, true)

        // Selection is 1 when the first check returns a non-zero value, -1 when only the second one does.
        if (status.remoteVersion != 0) {
            status.selection = 1
            return status
        }

        // Reached only when the first check gave 0; if this one is also 0, selection keeps
        // whatever ModuleChoice starts with.
        status.localVersion = checker.getAdErrorCode(context, adViewUnit)
        if (status.localVersion != 0) {
            status.selection = -1
        }

        return status
    }

    override fun createAdView(context: Context): View? {
        throw UnsupportedOperationException(
            "AdUtils should not be used in this project anymore.",
        )
    }

    /**
     * Maps progress 0 to 255 onto degrees and truncates the result: 128 gives 128 * 360 / 255 =
     * 180.7, shown as 180°.
     */
    override fun formatValue(progress: Int): String = "" + (progress * 360f / 255f).toInt() + "°"
    override fun currentTime(): Long = System.currentTimeMillis()

    // Collapses repeated sequences of frames, keeping up to ten repetitions of each.
    override fun collapseStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // out maps each frame to the last offset where it was seen, tmp collects the kept frames,
        // and i counts them.
        val out = HashMap<StackTraceElement?, Int>()
        val tmp = arrayOfNulls<StackTraceElement?>(stackTrace.size)
        var i = 0
        // backup counts the copies made of the current repeating block and resets to 1 on any
        // frame that does not start a repeat.
        var backup = 1
        var offset = 0
        while (offset < stackTrace.size) {
            val index = offset
            val element = stackTrace[offset]
            var history = out[element]
            // A repeat is tested only if the frame was seen before and a block of length offset -
            // history still fits; every frame of the earlier block must then equal the frame the
            // same distance past offset.
            if (history != null && offset + offset - history <= stackTrace.size) {
                for (j in 0..offset - history - 1) {
                    if (stackTrace[history + j] != stackTrace[offset + j]) {
                        history = null
                        break
                    }
                }
            } else {
                history = null
            }
            if (history != null) {
                if (backup < 10) {
                    System.arraycopy(stackTrace, offset, tmp, i, offset - history)
                    i += offset - history
                    backup++
                }
                // Skips the rest of the matched block; together with the loop's offset++ this
                // lands right after it. Example: for A B A B A B, the block A B matches at offsets
                // 2 and 4, and each match is copied while backup is under 10.
                offset += offset - history - 1
            } else {
                tmp[i++] = stackTrace[offset]
                backup = 1
            }
            out[element] = index
            offset++
        }
        val out2 = arrayOfNulls<StackTraceElement?>(i)
        System.arraycopy(tmp, 0, out2, 0, i)
        // When nothing was dropped, the original array is returned, not the copy.
        return if (i < stackTrace.size) out2 else stackTrace
    }

    override fun onScrollLimit(prev: Int, next: Int, touchMode: Int, client: Boolean) {

    }

    override fun onScrollProgress(prev: Int, next: Int, touchMode: Int, progress: Int) {

    }

    override suspend fun initialize(context: Context) {
    }

    /**
     * A null or non-list argument makes the cast throw instead of clearing anything.
     */
    override fun clearList(list: Any?) {
        (list as MutableList<Any?>).clear()
    }

    /**
     * Returns true without touching the container or calling the factory.
     */
    override suspend fun loadAd(
        adViewContainer: ViewGroup,
        adPlacement: AdPlacement?,
        adViewFactory: () -> View?,
    ): Boolean = true

    override fun pause(
        activity: BaseActivity,
        container: ViewGroup,
    ) {
    }

    override fun resume(
        activity: BaseActivity,
        container: ViewGroup,
    ) {
    }

    override fun destroy(
        activity: BaseActivity,
        container: ViewGroup,
    ) {
    }

    override fun addAdViews(
        container: ViewGroup,
        adPlacement: ads.AdPlacement,
        adViewFactory: () -> View?
    ) {

    }

    // Binary search of the newline-separated rules for a rule matching the labels from labelIndex on.
    @JvmStatic
    fun lookupPublicSuffix(
        rules: ByteArray,
        labels: Array<ByteArray>,
        labelIndex: Int,
    ): String? {
        // low and high are byte offsets into rules, which must be sorted, newline-terminated
        // lines; each pass compares against the line around mid and keeps only the half before or
        // after it.
        var low = 0
        var high = rules.size

        while (low < high) {
            var mid = (low + high) / 2
            // Backs mid up to the newline before it, so start is the first byte of that line; on
            // the first line mid reaches -1 and start is 0.
            while (mid > -1 && rules[mid] != '\n'.code.toByte()) {
                mid--
            }
            val start = mid + 1
            // end starts at 1, so a rule is taken to be at least one byte long; the scan stops at
            // the line's closing newline.
            var end = 1
            while (rules[start + end] != '\n'.code.toByte()) {
                end++
            }
            val lineEnd = start + end
            val ruleLength = lineEnd - start

            var currentLabel = labelIndex
            var expectDot = false
            var labelByteIndex = 0
            var ruleByteIndex = 0
            var compareResult = 0
            // Compares the labels from labelIndex on, joined with dots, byte by byte and unsigned,
            // against the rule; compareResult holds the difference at the point where the
            // comparison stopped.
            while (true) {
                val labelByte: Int
                if (expectDot) {
                    labelByte = '.'.code
                    expectDot = false
                } else {
                    labelByte = labels[currentLabel][labelByteIndex].toInt() and 0xff
                }
                compareResult = labelByte - (rules[start + ruleByteIndex].toInt() and 0xff)
                if (compareResult != 0) {
                    break
                }
                ruleByteIndex++
                labelByteIndex++
                if (ruleByteIndex == ruleLength) {
                    break
                }
                if (labels[currentLabel].size != labelByteIndex) {
                    continue
                }
                if (currentLabel == labels.size - 1) {
                    break
                }
                currentLabel++
                labelByteIndex = -1
                expectDot = true
            }

            // A positive difference moves low past this line. A negative one falls through to high
            // = mid, so the search continues only before this line.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = lineEnd + 1
                    continue
                }
                // On an equal prefix, the byte counts left decide, with dots not counted. Example:
                // labels co and uk against rule co.uk match all five bytes with nothing left on
                // either side, so co.uk is returned. More label bytes left moves past the line,
                // and fewer falls through to searching before it.
                val ruleBytesLeft = ruleLength - ruleByteIndex
                var labelBytesLeft = labels[currentLabel].size - labelByteIndex
                var index = currentLabel + 1
                while (index < labels.size) {
                    labelBytesLeft += labels[index].size
                    index++
                }
                if (labelBytesLeft >= ruleBytesLeft) {
                    if (labelBytesLeft <= ruleBytesLeft) {
                        return String(rules, start, ruleLength, StandardCharsets.UTF_8)
                    }
                    low = lineEnd + 1
                    continue
                }
            }
            high = mid
        }

        return null
    }

    override fun reloadAd() {
        throw UnsupportedOperationException(
            "AdUtils should not be used in this project anymore.",
        )
    }

    override fun destroyAd() {
        throw UnsupportedOperationException(
            "AdUtils should not be used in this project anymore.",
        )
    }

    override fun buildTimeTicks(
        yMin: Float,
        yMax: Float,
    ): TickList {
        // Steps through time in epoch milliseconds from the converted yMin, 32 days at a time.
        var firstTimeTickMilliSec = ChartTime.toMillis(yMin)
        val lastTimeTickMilliSec = ChartTime.toMillis(yMax)

        val timeTicks = ArrayList<Float>()
        val day = Calendar.getInstance()

        // One tick every 32 days
        val oneTickPeriodMilis = TimeUnit.DAYS.toMillis(32)

        do {
            // Each tick is snapped to 01:00 on the first day of its step's month in the default
            // time zone. The 32-day step itself is not snapped, so consecutive steps land on later
            // and later days of their months.
            day.timeInMillis = firstTimeTickMilliSec
            day[Calendar.MILLISECOND] = 0
            day[Calendar.SECOND] = 0
            day[Calendar.MINUTE] = 0
            day[Calendar.HOUR_OF_DAY] = 1
            day[Calendar.DATE] = 1

            // Converts back to chart units: a fixed constant is subtracted, then the result is
            // divided by 15000, so one unit is 15000 ms.
            val x1 = (day.timeInMillis - 1572345442914L) / 15000.0f

            timeTicks.add(x1)

            firstTimeTickMilliSec += oneTickPeriodMilis
        } while (firstTimeTickMilliSec < lastTimeTickMilliSec + oneTickPeriodMilis)

        return TickList.of(timeTicks)
    }

    @JvmStatic
    fun getTabIndicatorBounds(
        tabLayout: TabLayout,
        tab: View?,
    ): RectF {
        // A missing tab gives an empty rectangle at the origin.
        if (tab == null) {
            return RectF()
        }
        // When tabLayout.E is false and the view is a TabItemView, the indicator fits the tab's
        // content, centred on the tab and at least 24 dp wide; otherwise it covers the whole tab
        // view.
        if (!tabLayout.E && tab is TabItemView) {
            var tabMinWidth = tab.contentWidth
            val contentHeight = tab.contentHeight
            val minIndicatorWidth = DisplayUnits.dpToPx(tab.context, 24).toInt()
            if (tabMinWidth < minIndicatorWidth) {
                tabMinWidth = minIndicatorWidth
            }
            // Example: a tab from 100 to 300 px with 30 px of content and a 24 dp minimum of 48 px
            // has centre 200, so it spans 176 to 224.
            val centerX = (tab.left + tab.right) / 2
            val centerY = (tab.top + tab.bottom) / 2
            val halfWidth = tabMinWidth / 2
            return RectF(
                (centerX - halfWidth).toFloat(),
                (centerY - contentHeight / 2).toFloat(),
                (halfWidth + centerX).toFloat(),
                (contentHeight / 2 + centerY).toFloat(),
            )
        }
        return RectF(
            tab.left.toFloat(),
            tab.top.toFloat(),
            tab.right.toFloat(),
            tab.bottom.toFloat(),
        )
    }

    fun updateIndicatorBounds(
        tabLayout: TabLayout,
        startTitle: View?,
        endTitle: View?,
        fraction: Float,
        indicator: Drawable,
    ) {
        val startBounds = getTabIndicatorBounds(tabLayout, startTitle)

        val endBounds = getTabIndicatorBounds(tabLayout, endTitle)

        // Only left and right move, interpolated by fraction between the two tabs' bounds; top and
        // bottom stay as the indicator's current bounds.
        indicator.setBounds(
            AnimationMath.lerp(startBounds.left.toInt(), fraction, endBounds.left.toInt()),
            indicator.bounds.top,
            AnimationMath.lerp(startBounds.right.toInt(), fraction, endBounds.right.toInt()),
            indicator.bounds.bottom,
        )
    }

    fun BillingConfig.setCornerRadius(
        shadowSize: Float,
    ) {
        // The receiver's background must be a RoundedDrawable and its cardView a CardView, or
        // these casts throw ClassCastException.
        val drawable = backgroundDrawable as RoundedDrawable
        val c = cardView as CardView
        val useCompatPadding = c.useCompatPadding
        val preventCornerOverlap = c.preventCornerOverlap
        // The drawable is updated and redrawn only when the shadow size or either padding flag
        // differs from the card's, so repeated calls with the same values skip the redraw.
        if (shadowSize != drawable.maxShadowSize ||
            drawable.useCompatPadding != useCompatPadding ||
            drawable.preventCornerOverlap != preventCornerOverlap
        ) {
            drawable.maxShadowSize = shadowSize
            drawable.useCompatPadding = useCompatPadding
            drawable.preventCornerOverlap = preventCornerOverlap
            drawable.updateBounds(null)
            drawable.invalidateSelf()
        }

        // Without compat padding the content gets zero padding on every side.
        if (!c.useCompatPadding) {
            this.updatePadding(0, 0, 0, 0)
            return
        }

        val drawable1 = backgroundDrawable as RoundedDrawable

        val maxShadowSize = drawable1.maxShadowSize
        val cornerRadius1 = drawable1.cornerRadius
        val horizontalPadding =
            ShadowMath.horizontalPadding(maxShadowSize, cornerRadius1, c.preventCornerOverlap)
        val verticalPadding =
            ShadowMath.verticalPadding(maxShadowSize, cornerRadius1, c.preventCornerOverlap)
        // Paddings are rounded up, so 4.2 px becomes 5. The horizontal value goes in the first and
        // third places and the vertical one in the second and fourth.
        this.updatePadding(
            ceil(horizontalPadding.toDouble()).toInt(),
            ceil(verticalPadding.toDouble()).toInt(),
            ceil(horizontalPadding.toDouble()).toInt(),
            ceil(verticalPadding.toDouble()).toInt(),
        )
    }

    fun CharSequence.isTruncatable() = this is MaxRpcTimeoutSecondsAdvice

}
