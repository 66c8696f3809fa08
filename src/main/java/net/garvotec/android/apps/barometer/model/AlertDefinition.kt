package net.garvotec.android.apps.barometer.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.customalerts.PressureChangeType
import net.garvotec.android.apps.barometer.model.customalerts.PressureComparator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionOperator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionPressureComparator
import settings.Settings
import util.ConditionTextFormatter

/**
 * One alert the user added, stored with the others as JSON in preferences_key_alerts. A weather
 * change or extreme weather alert only names its category (its rules are the predefined
 * [AlertRuleDefinition]s); a custom alert carries its notification title and text and its
 * condition: the pressure [pressureChange] over the last [recentHours] hours, compared by
 * [pressureComparator] with [pressureChangeValueMilliBars] (up to [pressureChangeValueMilliBars2]
 * for BETWEEN), or the current pressure against [pressureValueMilliBars]; a rise or fall may
 * also need the current pressure below or above [secondaryConditionPressureValueMilliBars].
 */
data class AlertDefinition(
    var uuid: String = UUID.randomUUID().toString(),
    var alertCategory: AlertCategory? = null,
    var notificationTitle: String? = null,
    var notificationText: String? = null,
    var pressureChange: PressureChangeType? = PressureChangeType.FALL,
    var pressureComparator: PressureComparator? = PressureComparator.ABOVE,
    var pressureChangeValueMilliBars: Float = 3.0f,
    var pressureChangeValueMilliBars2: Float = 6.0f,
    var pressureValueMilliBars: Float = 1000.0f,
    var secondaryConditionOperator: SecondaryConditionOperator? = SecondaryConditionOperator.ALWAYS,
    var secondaryConditionComparator: SecondaryConditionPressureComparator? = SecondaryConditionPressureComparator.BELLOW,
    var secondaryConditionPressureValueMilliBars: Float = 1000.0f,
    var recentHours: Int = 3
) : Parcelable {

    /** The bounds of the custom condition: its pressure change values. */
    val minValue get() = pressureChangeValueMilliBars
    val maxValue get() = pressureChangeValueMilliBars2

    /** The sentence of the main condition; its placeholders are the keys of [toMap]. */
    val conditionTemplate: Int
        get() = when (pressureChange) {
            PressureChangeType.GOES_ABOVE, PressureChangeType.GOES_BELLOW -> R.string.custom_alert_condition_template_value
            PressureChangeType.STEADY -> R.string.custom_alert_condition_template_steady
            else -> R.string.custom_alert_condition_template_change
        }

    /** The sentence of the secondary condition, which only a rise or a fall has. */
    val secondaryConditionTemplate: Int
        get() = when {
            pressureChange?.isSecondaryConditionAllowed != true -> R.string.custom_alert_secondary_condition_template_none
            secondaryConditionOperator == SecondaryConditionOperator.ONLY_WHEN -> R.string.custom_alert_secondary_condition_template_only_when
            else -> R.string.custom_alert_secondary_condition_template_always
        }

    /** The text of each placeholder, pressures in the user's unit. */
    fun toMap(context: Context): Map<String, String> {
        val unit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
        val change = if (pressureComparator == PressureComparator.BETWEEN) {
            context.getString(
                R.string.custom_alert_value_range,
                unit.formatValue(context, pressureChangeValueMilliBars),
                unit.formatValue(context, pressureChangeValueMilliBars2)
            )
        } else {
            unit.formatValue(context, pressureChangeValueMilliBars)
        }
        return mapOf(
            "RISES_FALLS" to label(context, pressureChange?.labelStringResId),
            "BELLOW_ABOVE" to label(context, pressureComparator?.labelStringResId),
            "PRESSURE_DROP_VALUE" to change,
            "PRESSURE_VALUE" to unit.formatValue(context, pressureValueMilliBars),
            "HOURS" to recentHours.toString(),
            "ONLY_WHEN" to label(context, secondaryConditionOperator?.labelStringResId),
            "SECONDARY_CONDITION_BELLOW_ABOVE" to label(context, secondaryConditionComparator?.labelStringResId),
            "SECONDARY_CONDITION_PRESSURE_VALUE" to unit.formatValue(context, secondaryConditionPressureValueMilliBars)
        )
    }

    private fun label(context: Context, resId: Int?): String = if (resId == null) "" else context.getString(resId)

    /** The condition as plain text: the main sentence, then the secondary one. */
    fun getDescription(context: Context): String {
        val values = toMap(context)
        return ConditionTextFormatter.buildPlaceholderText(context, conditionTemplate, values, null).toString() + " " +
            ConditionTextFormatter.buildPlaceholderText(context, secondaryConditionTemplate, values, null).toString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(alertCategory?.name)
        dest.writeString(notificationTitle)
        dest.writeString(notificationText)
        dest.writeString(pressureChange?.name)
        dest.writeString(pressureComparator?.name)
        dest.writeFloat(pressureChangeValueMilliBars)
        dest.writeFloat(pressureChangeValueMilliBars2)
        dest.writeFloat(pressureValueMilliBars)
        dest.writeString(secondaryConditionOperator?.name)
        dest.writeString(secondaryConditionComparator?.name)
        dest.writeFloat(secondaryConditionPressureValueMilliBars)
        dest.writeInt(recentHours)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlertDefinition> = object : Parcelable.Creator<AlertDefinition> {
            override fun createFromParcel(source: Parcel): AlertDefinition = AlertDefinition(
                source.readString()!!,
                source.readString()?.let { AlertCategory.valueOf(it) },
                source.readString(),
                source.readString(),
                source.readString()?.let { PressureChangeType.valueOf(it) },
                source.readString()?.let { PressureComparator.valueOf(it) },
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readString()?.let { SecondaryConditionOperator.valueOf(it) },
                source.readString()?.let { SecondaryConditionPressureComparator.valueOf(it) },
                source.readFloat(),
                source.readInt()
            )

            override fun newArray(size: Int): Array<AlertDefinition?> = arrayOfNulls(size)
        }
    }
}
