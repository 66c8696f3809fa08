/*
 * Calls AlertEvaluator.evaluateAlerts directly with two-reading series and returns the title of
 * the rule it picks, or null when no rule fires. The tests cover the predefined rules on a change
 * of about three hours, filtering by category, the window of 3 to 4 hours, matching places when My
 * Places is on, a custom alert taking precedence when its secondary condition holds, and the
 * strict GOES_ABOVE comparison with and without the sea-level setting.
 */
package net.garvotec.android.apps.barometer.alerts

import android.content.Context
import app.alerts.AlertEvaluator
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.customalerts.PressureChangeType
import net.garvotec.android.apps.barometer.model.customalerts.PressureComparator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionOperator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionPressureComparator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.Settings

/** The rules the weather alert rests on: which rule a series of readings raises. */
@RunWith(RobolectricTestRunner::class)
class AlertEvaluatorTest {
    /**
     * The application is fetched on each access instead of being stored in a field.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val hour = 3_600_000L
    /**
     * A fixed "now" keeps every series the same from run to run.
     */
    private val now = 1_700_000_000_000L
    private val both = arrayOf(AlertCategory.WEATHER_CHANGE, AlertCategory.EXTREME_WEATHER)

    /** A reading [hoursAgo] before the latest one, then the latest. */
    private fun series(start: Float, end: Float, hoursAgo: Double = 3.5, startPlace: String? = null, endPlace: String? = null) =
        listOf(ChartItem(now - (hoursAgo * hour).toLong(), start, startPlace), ChartItem(now, end, endPlace))

    /**
     * The custom alert, if given, is passed as a one-element set; otherwise an empty set is
     * passed.
     */
    private fun title(data: List<ChartItem>, categories: Array<AlertCategory> = both,
                      custom: AlertDefinition? = null, myPlaces: Boolean = false): String? =
        AlertEvaluator.evaluateAlerts(context, data, categories, custom?.let { hashSetOf(it) } ?: hashSetOf(), myPlaces)
            .rule?.getAlertTitle(context)

    @Test
    fun predefinedRulesFollowTheThreeHourTendency() {
        // Over 3.5 hours: -7 mbar is a storm warning, +7 is strong wind, -4 is worse and +2 is
        // better. A change of -1 raises nothing.
        assertEquals("Storm warning", title(series(1017f, 1010f)))
        assertEquals("Strong wind warning", title(series(1010f, 1017f)))
        assertEquals("Weather getting worse", title(series(1014f, 1010f)))
        assertEquals("Weather getting better", title(series(1010f, 1012f)))
        assertNull(title(series(1011f, 1010f)))
        // only the categories the user added count
        assertNull(title(series(1017f, 1010f), arrayOf(AlertCategory.WEATHER_CHANGE)))
        // a reading 3 to 4 hours before the latest is needed
        assertNull(title(series(1017f, 1010f, hoursAgo = 6.0)))
        // A start 2.5 hours back is as useless as one 6 hours back.
        assertNull(title(series(1017f, 1010f, hoursAgo = 2.5)))
        // with My Places on, a reading at another place is no start
        assertEquals("Storm warning", title(series(1017f, 1010f, startPlace = "HOME", endPlace = "HOME"), myPlaces = true))
        assertNull(title(series(1017f, 1010f, startPlace = "CABIN", endPlace = "HOME"), myPlaces = true))
    }

    @Test
    fun customAlertsComeFirstWithTheirSecondaryCondition() {
        val custom = AlertDefinition(
            alertCategory = AlertCategory.CUSTOM, notificationTitle = "Falling below 1012",
            pressureChange = PressureChangeType.FALL, pressureComparator = PressureComparator.ABOVE,
            pressureChangeValueMilliBars = 3f, secondaryConditionOperator = SecondaryConditionOperator.ONLY_WHEN,
            secondaryConditionComparator = SecondaryConditionPressureComparator.BELLOW,
            secondaryConditionPressureValueMilliBars = 1012f
        )
        // A fall of 7 mbar, from 1017 to 1010, exceeds 3, and the end value 1010 is below 1012, so
        // the custom title wins over the storm warning that would also fit.
        assertEquals("Falling below 1012", title(series(1017f, 1010f), custom = custom))
        // the secondary condition fails: the predefined rules answer instead
        assertEquals("Storm warning", title(series(1020f, 1013f), custom = custom))
        // A fall of 1.5 mbar is too small for both the custom alert and every predefined rule.
        assertNull(title(series(1014f, 1012.5f), custom = custom))
    }

    @Test
    fun goesAboveComparesTheDisplayedPressureStrictly() {
        val custom = AlertDefinition(
            alertCategory = AlertCategory.CUSTOM, notificationTitle = "High",
            pressureChange = PressureChangeType.GOES_ABOVE, pressureValueMilliBars = 1030f
        )
        // The empty category array leaves only the custom alert. An end value of exactly 1030 is
        // not above 1030; 1030.5 is.
        assertNull(title(series(1029f, 1030f), arrayOf(), custom))
        assertEquals("High", title(series(1029f, 1030.5f), arrayOf(), custom))
        // at sea level (330 m, 20 °C) a station reading of 1000 mbar is about 1039 mbar
        assertNull(title(series(999f, 1000f), arrayOf(), custom))
        Settings.putBoolean(R.string.preferences_key_display_mslp, true)
        // With sea-level display on, the same station reading of 1000 mbar counts as above 1030.
        assertEquals("High", title(series(999f, 1000f), arrayOf(), custom))
    }
}
