package net.garvotec.android.apps.barometer.activity

import alert.ChartTouchListener
import alert.MainActivityClickListener
import alert.MainActivityCoroutine
import ads2.ConsentDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.about.AppInfo
import app.alerts.ui.AutostartHost
import app.alerts.ui.DisclaimerDialog
import app.alerts.ui.SettingsHost
import app.barometer.support.AutostartCheckJob
import app.barometer.support.ChartDataLoader
import app.barometer.support.PressureValueFormatter
import app.billing.Offer
import app.billing.OfferDismissed
import app.billing.OfferManager
import app.licenses.Licenses
import app.purchases.InAppPurchasesInfoLoader
import billing.Billing
import butterknife.ButterKnife
import chart.ChartRequest
import charts.SeriesChangeListener
import charts.ChartRegistry
import formatting.ChartItemFormatter
import galtarex.ServiceRegistry
import gauges.GaugeSetup
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lecho.lib.hellocharts.gesture.ZoomType
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.model.Trend
import net.garvotec.android.apps.barometer.views.GaugeView2
import net.garvotec.android.apps.barometer.views.ToolbarHidingScrollView
import net.garvotec.android.commons.appbase.activity.abouttheapp.AboutTheAppActivity
import net.garvotec.android.commons.licensing.upgradeactivity.view.LimitedTimeOfferBannerView
import settings.Settings
import themes.ThemeDescriptor
import themes.ThemeUtils
import time.RoundToDaysRef
import time.RoundToFifteenMinutesRef
import utils.ThemeColors
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * The main screen: the pressure gauge, the chart of the readings and the trend.
 * Its views are bound by MainActivity_ViewBinding.
 */
open class MainActivity : BaseActivity(false, true), AutostartHost, SettingsHost, SeriesChangeListener {
    lateinit var mToolbar: Toolbar
    lateinit var mGaugeView: GaugeView2
    lateinit var mLineChartViewContainer: LinearLayout
    lateinit var mTvNotEnoughData: TextView
    lateinit var mTvTrendsHeader: TextView
    lateinit var mTrendImage: ImageView
    lateinit var mTrendLabel: TextView
    @JvmField
    var mScrollView: ToolbarHidingScrollView? = null
    @JvmField
    var mFabContainer: ViewGroup? = null
    lateinit var mLoadingDataProgressBar: View
    lateinit var mNoDataCollectedYet: TextView

    /** Set once the disclaimer was confirmed now (DialogChoiceListener kind 1) or dismissed for good before. */
    var disclaimerSeen = false

    /** The ads consent is due once the disclaimer is confirmed (DialogChoiceListener kind 1). */
    var adsConsentRequired = false

    val inAppPurchasesInfoViewModel: InAppPurchasesInfoLoader by viewModels {
        viewModelFactory { initializer { InAppPurchasesInfoLoader(Billing.getInstance(this@MainActivity), application) } }
    }

    private var consentAsked = false

    private var appliedTheme: ThemeDescriptor? = null
    private var loading: Job? = null
    private var chart: LineChartView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appliedTheme = ThemeUtils.getSelectedTheme(this)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)
        setSupportActionBar(mToolbar)
        mScrollView?.setToolbar(mToolbar)

        mFabContainer?.findViewById<View>(R.id.fabTableView)?.setOnClickListener(MainActivityClickListener(this, 0))
        findViewById<View>(R.id.btnChartZoomIn).setOnClickListener(MainActivityClickListener(this, 1))
        findViewById<View>(R.id.btnChartZoomOut).setOnClickListener(MainActivityClickListener(this, 2))

        // New readings reach the screen through the series registry; each time the screen is
        // resumed it reloads them, and a fresh start asks the logging service for a reading.
        ChartRegistry.register(arrayOf(SERIES), this)
        lifecycleScope.launch(block = MainActivityCoroutine(this, 1))
        if (savedInstanceState == null) {
            lifecycleScope.launch(block = MainActivityCoroutine(this, 2))
            showDisclaimer()
        } else {
            disclaimerSeen = savedInstanceState.getBoolean(STATE_DISCLAIMER_SEEN)
        }
        lifecycleScope.launch { AutostartCheckJob(this@MainActivity).run() }

        val billing = inAppPurchasesInfoViewModel.billingSource
        billing.purchasesLiveData.observe(this) { onPurchasesInfo() }
        billing.productDetailsLiveData.observe(this) { showOffer() }
    }

    override fun onResume() {
        super.onResume()
        // A theme chosen in the settings meanwhile applies when the screen comes back.
        if (ThemeUtils.getSelectedTheme(this) != appliedTheme) {
            recreate()
        }
        showOffer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_DISCLAIMER_SEEN, disclaimerSeen)
    }

    override fun onDestroy() {
        ChartRegistry.unregister(this)
        super.onDestroy()
    }

    override fun getScreenName(): String = "Main Screen"

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent = when (item.itemId) {
            R.id.main_activity_menu_settings -> Intent(this, PreferencesActivity::class.java)
            R.id.main_activity_menu_location_based_features -> Intent(this, LocationBasedFeaturesActivity::class.java)
            R.id.main_activity_menu_notification_settings -> Intent(this, NotificationPreferencesActivity::class.java)
            R.id.main_activity_menu_about -> Intent(this, AboutTheAppActivity::class.java)
                .putExtra("AboutTheAppActivity.extra.APP_INFO", appInfo())
            R.id.main_activity_menu_upgrade_app -> UpgradeActivity.newIntent(this, "main_activity_menu")
            else -> return super.onOptionsItemSelected(item)
        }
        startActivity(intent)
        return true
    }

    /** What About shows: the app, its first year, the libraries it uses and its help links (ContextPredicate kind 6). */
    private fun appInfo() = AppInfo(
        R.string.app_name, 2016, arrayOf(Licenses.timberLicense, Licenses.helloChartsLicense, Licenses.leakCanaryLicense),
        "https://weather-app.example/#faq", "https://translations.example/app/demo",
        null, null, null, "TRANSLATION_PROJECT_ID", "translations.example"
    )

    /** The disclaimer shows until the user ticks its "don't show again" box. */
    private fun showDisclaimer() {
        if (Settings.getBoolean(R.string.preferences_key_disclaimer_dismissed)) {
            disclaimerSeen = true
        } else if (supportFragmentManager.findFragmentByTag(DISCLAIMER_TAG) == null) {
            DisclaimerDialog().show(supportFragmentManager, DISCLAIMER_TAG)
        }
    }

    /**
     * Once the purchases show that ads will be shown, the ads consent is asked, right away when
     * the disclaimer is out of the way, else after it.
     */
    private fun onPurchasesInfo() {
        showOffer()
        if (consentAsked || !inAppPurchasesInfoViewModel.shouldShowAds()) return
        consentAsked = true
        if (disclaimerSeen) {
            ConsentDialog.instance.show(this)
        } else {
            adsConsentRequired = true
        }
    }

    /**
     * The banner of the current limited-time offer, with the prices of both products, unless one
     * of them is owned; a tap opens the upgrade screen with the offer, the close button dismisses it.
     */
    private fun showOffer() {
        val banner = findViewById<LimitedTimeOfferBannerView>(R.id.ltoBanner)
        val billing = inAppPurchasesInfoViewModel.billingSource
        val owned = billing.purchasesLiveData.value?.map { it.singleProductId }.orEmpty()
        val offer = offerManager().findOffer(true)?.takeIf { it.originalSku !in owned && it.offerSku !in owned }
        val original = offer?.let { billing.productDetailsLiveData.value?.get(it.originalSku) }
        val discounted = offer?.let { billing.productDetailsLiveData.value?.get(it.offerSku) }
        if (offer == null || original == null || discounted == null) {
            banner.visibility = View.GONE
            return
        }
        banner.showOffer(offer.originalSkuLabel, original, discounted)
        banner.onDismissButtonClicked = {
            offerManager().handleEvent(OfferDismissed(offer))
            banner.visibility = View.GONE
        }
        // what LiveClickListener(5, this, offer) does
        banner.setOnClickListener { openOffer(offer) }
        banner.visibility = View.VISIBLE
    }

    private fun openOffer(offer: Offer) {
        val intent = Intent(this, UpgradeActivity::class.java)
        intent.putExtra("UpgradeActivity.extras.SOURCE", "limited_time_offer")
        intent.putExtra("UpgradeActivity.extras.LIMITED_TIME_OFFER", offer)
        // The result comes back to this activity's onActivityResult with request code 329.
        @Suppress("DEPRECATION")
        startActivityForResult(intent, 329)
    }

    private fun offerManager(): OfferManager = ServiceRegistry.getService(OfferManager::class.java) as OfferManager

    override fun onRegistered(keys: Array<String>) {}

    override fun onDataChanged(keys: Array<String>) {
        loadReadings()
    }

    private fun loadReadings() {
        loading?.cancel()
        mLoadingDataProgressBar.visibility = View.VISIBLE
        loading = lifecycleScope.launch {
            val items = ChartDataLoader.loadChartItems()
            mLoadingDataProgressBar.visibility = View.GONE
            showReadings(items)
        }
    }

    private fun showReadings(items: List<ChartItem>) {
        val visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        mNoDataCollectedYet.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        mGaugeView.visibility = visibility
        mTvTrendsHeader.visibility = visibility
        mLineChartViewContainer.visibility = visibility
        findViewById<View>(R.id.chartControls).visibility = visibility
        if (items.isEmpty()) {
            mTvNotEnoughData.visibility = View.GONE
            mTrendImage.visibility = View.GONE
            mTrendLabel.visibility = View.GONE
            return
        }
        val unit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
        val latest = items.last()
        GaugeSetup.setupGauge(this, mGaugeView, unit)
        mGaugeView.setValue(unit.convertFromMillibars(ChartItemFormatter.displayedMillibars(this, latest)))
        showTrend(latest.trend)
        showChart(items, unit)
    }

    /** An undefined trend (no reading 3 to 5 hours older at the same place) shows "not enough data". */
    private fun showTrend(trend: Trend) {
        val label = when (trend) {
            Trend.RISING_RAPIDLY -> R.string.main_trend_rising_rapidly
            Trend.RISING_SLOWLY -> R.string.main_trend_rising_slowly
            Trend.STEADY -> R.string.main_trend_steady
            Trend.FALLING_SLOWLY -> R.string.main_trend_falling_slowly
            Trend.FALLING_RAPIDLY -> R.string.main_trend_falling_rapidly
            Trend.UNDEFINED -> 0
        }
        val known = label != 0
        mTvNotEnoughData.visibility = if (known) View.GONE else View.VISIBLE
        mTrendImage.visibility = if (known) View.VISIBLE else View.GONE
        mTrendLabel.visibility = if (known) View.VISIBLE else View.GONE
        if (known) {
            mTrendImage.setImageResource(trend.icon)
            mTrendLabel.setText(label)
        }
    }

    /**
     * The readings of the last 30 days (ChartDataLoader) as a line over hours before the newest
     * reading, pressure in millibars with the axis labels in the user's unit; the visible part is
     * the newest viewport_pct percent of that time.
     */
    private fun showChart(items: List<ChartItem>, unit: PressureUnit) {
        val newest = items.last().gmtTime
        val points = items.map { PointValue(hoursBefore(it.gmtTime, newest), it.pressureMilliBars) }
        val line = Line(points)
            .setColor(ThemeColors.resolveColor(this, androidx.appcompat.R.attr.colorPrimary))
            .setHasPoints(points.size == 1)
            .setStrokeWidth(2)
        val data = LineChartData(listOf(line))
        data.axisYLeft = Axis().setHasLines(true).setMaxLabelChars(7)
            .setFormatter(PressureValueFormatter(unit).setDecimalDigitsNumber(unit.decimalPoints))
        data.axisXBottom = Axis(timeAxisValues(this, items.first().gmtTime, newest)).setHasLines(true)

        val chart = chart ?: LineChartView(this).also {
            it.zoomType = ZoomType.HORIZONTAL
            it.isViewportCalculationEnabled = false
            it.setOnTouchListener(ChartTouchListener(this, it))
            mLineChartViewContainer.addView(
                it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            )
            chart = it
        }
        chart.lineChartData = data
        chart.maximumViewport = maximumViewport(items)
        chart.currentViewport = visibleViewport(chart.maximumViewport, chart.maximumViewport.right, viewportPct())
    }

    private fun viewportPct(): Float = Settings.getFloat(R.string.preferences_key_viewport_pct)

    /** Chart touch: the scroll view leaves the gesture to the chart, and its zoom is kept. */
    fun onChartTouched(chart: LineChartView) {
        chart.parent?.requestDisallowInterceptTouchEvent(true)
        val maximum = chart.maximumViewport
        if (maximum.width() > 0) {
            Settings.putFloat(R.string.preferences_key_viewport_pct, chart.currentViewport.width() * 100f / maximum.width())
        }
    }

    /** The chart buttons: request 10 shows half as much time, request 11 twice as much. */
    fun applyChartRequest(request: ChartRequest) {
        val pct = when (request.code) {
            10 -> max(viewportPct() / 2, MIN_VIEWPORT_PCT)
            11 -> min(viewportPct() * 2, 100f)
            else -> return
        }
        Settings.putFloat(R.string.preferences_key_viewport_pct, pct)
        chart?.let { it.currentViewport = visibleViewport(it.maximumViewport, it.currentViewport.right, pct) }
    }

    companion object {
        /** Opens the main screen; [fromNotification] tells that a notification opened it. */
        @JvmStatic
        fun createIntent(context: Context, fromNotification: Boolean): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_FROM_NOTIFICATION, fromNotification)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        const val EXTRA_FROM_NOTIFICATION = "MainActivity.extras.FROM_NOTIFICATION"

        private const val SERIES = "ap"
        private const val DISCLAIMER_TAG = "DisclaimerDialog"
        private const val STATE_DISCLAIMER_SEEN = "MainActivity.state.DISCLAIMER_SEEN"

        /** The chart's largest zoom (hellocharts' default 20) as a share of the time shown. */
        private const val MIN_VIEWPORT_PCT = 5f

        private val HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)
        private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)

        private fun hoursBefore(time: Long, newest: Long): Float = (time - newest).toFloat() / HOUR_MILLIS

        /**
         * From the oldest reading (at least an hour back) to the newest; the pressures with a
         * margin of a tenth of their span, at least 1 mbar.
         */
        private fun maximumViewport(items: List<ChartItem>): Viewport {
            val newest = items.last().gmtTime
            val low = items.minOf { it.pressureMilliBars }
            val high = items.maxOf { it.pressureMilliBars }
            val margin = max((high - low) / 10, 1f)
            return Viewport(min(hoursBefore(items.first().gmtTime, newest), -1f), high + margin, 0f, low - margin)
        }

        /** The part of [maximum] that is [pct] percent of its width wide and ends at [right], kept inside [maximum]. */
        private fun visibleViewport(maximum: Viewport, right: Float, pct: Float): Viewport {
            val width = maximum.width() * pct / 100f
            val end = min(max(right, maximum.left + width), maximum.right)
            return Viewport(end - width, maximum.top, end, maximum.bottom)
        }

        /**
         * Labels of the time axis at the x of each reading time (hours before [newest]): the
         * dates at midnights when the readings span more than two days, else the clock times at
         * every full hour.
         */
        private fun timeAxisValues(context: Context, oldest: Long, newest: Long): List<AxisValue> {
            val days = newest - oldest > 2 * DAY_MILLIS
            val step = if (days) DAY_MILLIS else HOUR_MILLIS
            val round: (Long) -> Long = if (days) RoundToDaysRef else RoundToFifteenMinutesRef
            val format = if (days) {
                java.text.SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMM"), Locale.getDefault())
            } else {
                DateFormat.getTimeFormat(context)
            }
            val values = ArrayList<AxisValue>()
            var time = RoundToDaysRef(oldest) - DAY_MILLIS
            while (time <= newest) {
                val at = round(time)
                if (at in oldest..newest) {
                    values.add(AxisValue(hoursBefore(at, newest)).setLabel(format.format(Date(at))))
                }
                time += step
            }
            return values
        }
    }
}
