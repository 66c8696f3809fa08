/*
 * Shows an alert that the user is reporting as a false alarm: start and end pressure with their
 * times, the pressure change, and the alert's title and text, all read from intent extras.
 * onCreate requires the Result extra, and when that carries an evaluation result it also requires
 * the title and text extras. Without an evaluation result it finishes and opens the main screen
 * instead. Pressures are formatted in the unit stored in Settings.
 */
package net.garvotec.android.apps.barometer.activity

import app.alerts.Result

import android.os.Bundle
import android.text.format.DateUtils
import android.view.MenuItem
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import timber.log.Timber

import helpers.FalseAlarmTracker

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.uilib.view.BulletTextView

import net.garvotec.android.apps.barometer.model.PressureUnit

import settings.Settings

class FalseAlarmReportingActivity : BaseActivity() {

    @BindView(R.id.activity_false_alarm_report_text)
    lateinit var mTextView: TextView

    @BindView(R.id.activity_false_alarm_report_start_air_pressure)
    lateinit var mStartAirPressureTextView: BulletTextView

    @BindView(R.id.activity_false_alarm_report_end_air_pressure)
    lateinit var mEndAirPressureTextView: BulletTextView

    @BindView(R.id.activity_false_alarm_report_difference)
    lateinit var mDifferenceTextView: BulletTextView

    @BindView(R.id.activity_false_alarm_report_alert_title)
    lateinit var mAlertTitle: BulletTextView

    @BindView(R.id.activity_false_alarm_report_alert_text)
    lateinit var mAlertText: BulletTextView

    companion object {
        /**
         * Extra keys are prefixed with the class name, for example the result key ends in
         * ".FalseAlarmReportingActivity.extra.RESULT".
         */
        private val EXTRA_PREFIX = FalseAlarmReportingActivity::class.java.name + ".extra."
        val EXTRA_RESULT = EXTRA_PREFIX + "RESULT"
        val EXTRA_ALERT_TITLE = EXTRA_PREFIX + "ALERT_TITLE"
        val EXTRA_ALERT_TEXT = EXTRA_PREFIX + "ALERT_TEXT"
    }

    @OnClick
    internal fun btnOkClicked() {
        // Closes the report screen without doing anything more.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_false_alarm_report)
        // Binding must follow setContentView so the annotated views exist in the decor view.
        ButterKnife.bind(this, window.decorView)
        // A missing Result throws, so callers must always put EXTRA_RESULT in the intent.
        val result = intent.getParcelableExtra<Result>(EXTRA_RESULT) ?: throw IllegalArgumentException("Result is mandatory")
        val details = result.evaluationResult
        if (details != null) {
            // When an evaluation result is present its change is asserted non-null; a null change
            // throws here.
            val pressureChange = details.change!!
            mStartAirPressureTextView.text = formatPressureInfo(pressureChange.startTime, pressureChange.startPressure)
            mEndAirPressureTextView.text = formatPressureInfo(pressureChange.endTime, pressureChange.endPressure)
            val diff = pressureChange.difference
            // The change is formatted in the pressure unit named in settings; valueOf throws if
            // the stored string matches no PressureUnit constant.
            mDifferenceTextView.text =
                    getString(R.string.activity_false_alarm_report_air_pressure_change_info,
                            PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure)).formatChange(this, diff))
            mAlertTitle.text = intent.getStringExtra(EXTRA_ALERT_TITLE) ?: throw IllegalArgumentException("Alert title is mandatory")
            mAlertText.text = intent.getStringExtra(EXTRA_ALERT_TEXT) ?: throw IllegalArgumentException("Alert text is mandatory")
            // savedInstanceState is null only on first creation, so recreating the activity, for
            // example on rotation, does not count the same report twice.
            if (savedInstanceState == null) FalseAlarmTracker.getInstance(this).onFalseAlarmReported()
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        } else {
            Timber.w("Evaluation result is null! Result is %s", result)
            // Finishing before starting MainActivity keeps this screen out of the back stack.
            finish()
            startActivity(MainActivity.createIntent(applicationContext, false))
        }
    }

    override fun getScreenName(): String = "False alarm reporting activity"

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action bar up arrow closes the screen just as the OK button does.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Combines the pressure in the configured unit with the time of day only, since
     * FORMAT_SHOW_TIME omits the date.
     */
    fun formatPressureInfo(time: Long, pressure: Float): String {
        return getString(R.string.activity_false_alarm_report_air_pressure_info,
                PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure)).formatValue(this, pressure),
                DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_TIME))
    }

}
