/*
 * Records one barometric pressure reading and, when it is stored and alerts are enabled, evaluates
 * the saved alert definitions against chart history and may post a weather notification. Data
 * flows from the location to a place code and altitude, then into the sample processor along with
 * the outlier and millibar-range filter preferences. Only after a successful save are alert
 * definitions parsed from a JSON preference, reduced to categories plus custom definitions, and
 * handed with loaded chart items to the evaluator. The result is true exactly when the sample was
 * saved and no exception escaped; any throwable yields false.
 */
package app.alerts

import android.content.Context
import android.location.Location
import galtarex.Logger2
import app.barometer.support.ChartDataLoader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.model.PressureUnit
import places.findNearbyPlaceCode
import settings.Settings as PreferenceStore
import java.util.Locale

internal suspend fun recordSample(location: Location?, appContext: Context, logTag: String, pressure: Float, measuredAltitude: Float?): Boolean {
    return try {
        val currentPlaceCode = findNearbyPlaceCode(location)
        val sampleProcessor = BarometerJobHelper.getInstance(appContext)
        Logger2.debug(logTag + " Adding data sample: %.2f", pressure)
        // Location altitude is truncated toward zero, so 123.9 m becomes 123; a null location
        // gives 0.
        val altitude = location?.let {
            location.altitude.toInt()
        } ?: 0
        // The processor returns whether the sample was kept, and that result alone decides the
        // true or false outcome below. When measuredAltitude is null, the fixed value -23456 is
        // passed instead.
        val saved = sampleProcessor.processSample(
            pressure,
            currentPlaceCode,
            altitude,
            measuredAltitude?.toInt() ?: -23456,
            PreferenceStore.getBoolean(R.string.preferences_key_filter_out_outliers),
            PreferenceStore.getFloat(R.string.preferences_key_filter_ignore_values_bellow_millibars),
            PreferenceStore.getFloat(R.string.preferences_key_filter_ignore_values_above_millibars)
        )
        if (saved) {
            if (PreferenceStore.getBoolean(R.string.preferences_key_alerts_enabled)) {
                // A TypeToken carries the generic element type that Gson needs to rebuild a List
                // of AlertDefinition.
                val typeToken = object : TypeToken<List<AlertDefinition>>() {}.type
                val alertsList: List<AlertDefinition> = Gson().fromJson(
                    PreferenceStore.getString(R.string.preferences_key_alerts),
                    typeToken
                )
                // Definitions with a null category are dropped here, so the non-null assertion in
                // the next loop cannot fail.
                val nonSystemAlerts = ArrayList<AlertDefinition>()
                for (alert in alertsList) {
                    if (alert.alertCategory != null) {
                        nonSystemAlerts.add(alert)
                    }
                }
                // The sets collapse duplicates, so two alerts of one category yield a single
                // category entry. Only CUSTOM definitions are passed individually.
                val alertsCategories = HashSet<AlertCategory>()
                val customAlerts = HashSet<AlertDefinition>()
                for (alert in nonSystemAlerts) {
                    val alertCategory = alert.alertCategory!!
                    alertsCategories.add(alertCategory)
                    if (alert.alertCategory === AlertCategory.CUSTOM) {
                        customAlerts.add(alert)
                    }
                }
                val historicChartData = ChartDataLoader.loadChartItems()
                val evaluationResult = AlertEvaluator.evaluateAlerts(
                    appContext,
                    historicChartData,
                    alertsCategories.toTypedArray(),
                    customAlerts,
                    PreferenceStore.getBoolean(R.string.preferences_key_my_places_enabled)
                )
                // A null rule means nothing qualifies for a notification. The function still
                // returns true because the sample was saved.
                if (evaluationResult.rule != null) {
                    Logger2.debug(
                        logTag + " Notifying using rule %s. Locale is %s",
                        evaluationResult.rule!!,
                        Locale.getDefault()
                    )
                    val alertTitle = evaluationResult.rule!!.getAlertTitle(appContext)
                    // valueOf throws if the stored unit string is not an enum constant name. The
                    // catch below then returns false even though the sample was already saved.
                    val pressureUnit = PressureUnit.valueOf(
                        PreferenceStore.getString(R.string.preferences_key_units_pressure)
                    )
                    val formattedChangeText = pressureUnit.formatChange(
                        appContext,
                        evaluationResult.changeMilliBars
                    )
                    val alertText = evaluationResult.rule!!.getAlertText(
                        appContext,
                        formattedChangeText,
                        evaluationResult.rule!!.ruleDefinition!!.recentHours
                    )
                    BarometerJobHelper.showWeatherAlert(
                        alertTitle,
                        alertText,
                        evaluationResult.rule!!.alertCategory.notificationIconResId,
                        evaluationResult.rule!!.iconResIdVector,
                        evaluationResult,
                        logTag,
                        appContext
                    )
                }
            }
            true
        } else {
            Logger2.info("$logTag Sample not added")
            false
        }
    } catch (t: Throwable) {
        // Failures from parsing, evaluation or notification all end here and return false.
        Logger2.wtfWithThrowable(t, "$logTag Error writing atmospheric data")
        false
    }
}
