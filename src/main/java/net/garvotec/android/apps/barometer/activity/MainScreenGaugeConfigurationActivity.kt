/*
 * Shows a gauge view and refreshes it by posting a GaugeRefreshRunnable to the main looper, once
 * on creation and again on every onGaugeRefresh call.
 */
package net.garvotec.android.apps.barometer.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import butterknife.BindView
import butterknife.ButterKnife

import common.GaugeRefreshRunnable

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.views.GaugeView2

class MainScreenGaugeConfigurationActivity : BaseActivity() {

    @BindView(R.id.gauge_view)
    lateinit var mGaugeView2: GaugeView2

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gauge_testing)
        // Binding after setContentView makes mGaugeView2 available before the first refresh runs.
        ButterKnife.bind(this, window.decorView)
        handler.post(GaugeRefreshRunnable(this))
    }

    override fun getScreenName(): String {
        return "MainScreenGaugeConfigurationActivity"
    }

    override fun onGaugeRefresh() {
        // Each call posts a fresh runnable rather than reusing one.
        handler.post(GaugeRefreshRunnable(this))
    }

}
