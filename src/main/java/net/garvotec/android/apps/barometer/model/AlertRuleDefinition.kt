package net.garvotec.android.apps.barometer.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.customalerts.PressureChangeType
import net.garvotec.android.apps.barometer.model.customalerts.PressureComparator

/**
 * A rule that can raise a weather alert: one of the predefined rules of a category ([values]),
 * or a custom alert's definition with its own notification title and text. [iconResIdVector] is
 * the small icon of the rule's notification.
 */
class AlertRuleDefinition private constructor(
    val alertCategory: AlertCategory,
    private val titleResId: Int,
    private val textResId: Int,
    private val title: String?,
    private val text: String?,
    val ruleDefinition: AlertDefinition?,
    val customDescriptionTemplateResId: Int,
    val iconResIdVector: Int
) : Parcelable {

    /** A custom alert's rule: its notification shows [title] and [text]. */
    constructor(title: String?, text: String?, definition: AlertDefinition) : this(
        AlertCategory.CUSTOM, 0, 0, title, text, definition, 0, iconFor(definition.pressureChange)
    )

    fun getAlertTitle(context: Context): String = title ?: context.getString(titleResId)

    /** The notification text; a predefined rule's tells the change and the hours it took. */
    fun getAlertText(context: Context, formattedChange: String, hours: Int): String =
        text ?: context.getString(textResId, formattedChange, hours)

    override fun toString(): String =
        "AlertRuleDefinition(alertCategory=$alertCategory, title=${title ?: titleResId}, ruleDefinition=$ruleDefinition)"

    override fun describeContents(): Int = 0

    /** A predefined rule is written as its index in [values], a custom one as -1 and its fields. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val index = PREDEFINED.indexOf(this)
        dest.writeInt(index)
        if (index < 0) {
            dest.writeString(title)
            dest.writeString(text)
            ruleDefinition!!.writeToParcel(dest, flags)
        }
    }

    /**
     * The readings an evaluation looks at, oldest first. With [considerAltitude] (My Places on)
     * a change is measured only between readings taken at the place of the latest one, since
     * places differ in altitude.
     */
    class ValuesProvider(private val data: List<ChartItem>, private val considerAltitude: Boolean) {

        /** The latest reading's pressure in millibars. */
        val currentPressure: Float
            get() = data.last().pressureMilliBars

        /**
         * The change from the newest reading taken [hours] to [hours] + 1 hours before the latest
         * one, up to the latest one; null when there is no such reading.
         */
        fun nHoursChange(context: Context, hours: Int): Change? {
            val current = data.lastOrNull() ?: return null
            val windowEnd = current.gmtTime - TimeUnit.HOURS.toMillis(hours.toLong())
            val windowStart = windowEnd - TimeUnit.HOURS.toMillis(1)
            val start = data.lastOrNull {
                it.gmtTime in windowStart..windowEnd &&
                    (!considerAltitude || (it.placeCode ?: "") == (current.placeCode ?: ""))
            } ?: return null
            return Change(start.gmtTime, start.pressureMilliBars, current.gmtTime, current.pressureMilliBars, current.placeCode)
        }
    }

    /** A pressure change between two readings, in millibars; [currentPlace] is the later one's place. */
    class Change(
        val startTime: Long,
        val startPressure: Float,
        val endTime: Long,
        val endPressure: Float,
        val currentPlace: String?
    ) : Parcelable {

        val difference: Float
            get() = endPressure - startPressure

        fun rise(): Float = endPressure - startPressure

        fun fall(): Float = startPressure - endPressure

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(startTime)
            dest.writeFloat(startPressure)
            dest.writeLong(endTime)
            dest.writeFloat(endPressure)
            dest.writeString(currentPlace)
        }

        override fun toString(): String =
            "Change(startTime=$startTime, startPressure=$startPressure, endTime=$endTime, endPressure=$endPressure, currentPlace=$currentPlace)"

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Change> = object : Parcelable.Creator<Change> {
                override fun createFromParcel(source: Parcel): Change =
                    Change(source.readLong(), source.readFloat(), source.readLong(), source.readFloat(), source.readString())

                override fun newArray(size: Int): Array<Change?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        private fun iconFor(change: PressureChangeType?): Int =
            if (change == PressureChangeType.RISE || change == PressureChangeType.GOES_ABOVE) {
                R.drawable.ic_alert_pressure_rising
            } else {
                R.drawable.ic_alert_pressure_falling
            }

        private fun predefined(
            category: AlertCategory,
            titleResId: Int,
            textResId: Int,
            change: PressureChangeType,
            comparator: PressureComparator,
            from: Float,
            to: Float
        ) = AlertRuleDefinition(
            category, titleResId, textResId, null, null,
            AlertDefinition(
                uuid = category.name + "_" + change.name,
                alertCategory = category,
                pressureChange = change,
                pressureComparator = comparator,
                pressureChangeValueMilliBars = from,
                pressureChangeValueMilliBars2 = to,
                recentHours = 3
            ),
            0, iconFor(change)
        )

        /**
         * The predefined rules, by the pressure tendency over three hours: a change of 1.6 to 6
         * mbar announces a change of weather, more than 6 mbar a storm or strong wind.
         */
        private val PREDEFINED = arrayOf(
            predefined(AlertCategory.EXTREME_WEATHER, R.string.alert_rule_storm_title, R.string.alert_rule_storm_text,
                PressureChangeType.FALL, PressureComparator.ABOVE, 6.0f, 0f),
            predefined(AlertCategory.EXTREME_WEATHER, R.string.alert_rule_strong_wind_title, R.string.alert_rule_strong_wind_text,
                PressureChangeType.RISE, PressureComparator.ABOVE, 6.0f, 0f),
            predefined(AlertCategory.WEATHER_CHANGE, R.string.alert_rule_worsening_title, R.string.alert_rule_worsening_text,
                PressureChangeType.FALL, PressureComparator.BETWEEN, 1.6f, 6.0f),
            predefined(AlertCategory.WEATHER_CHANGE, R.string.alert_rule_improving_title, R.string.alert_rule_improving_text,
                PressureChangeType.RISE, PressureComparator.BETWEEN, 1.6f, 6.0f)
        )

        @JvmStatic
        fun values(): Array<AlertRuleDefinition> = PREDEFINED.clone()

        @JvmField
        val CREATOR: Parcelable.Creator<AlertRuleDefinition> = object : Parcelable.Creator<AlertRuleDefinition> {
            override fun createFromParcel(source: Parcel): AlertRuleDefinition {
                val index = source.readInt()
                if (index >= 0) return PREDEFINED[index]
                val title = source.readString()
                val text = source.readString()
                return AlertRuleDefinition(title, text, AlertDefinition.CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<AlertRuleDefinition?> = arrayOfNulls(size)
        }
    }
}
