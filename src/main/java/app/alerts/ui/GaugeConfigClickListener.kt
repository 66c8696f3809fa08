/*
 * Opens a BoundedValueDialogFragment when a preference on the gauge configuration screen is
 * clicked. The dialog gets a title, a preference key, the pressure unit from settings and optional
 * minimum and maximum bounds, and it reports to the configuration fragment under requestCode. The
 * primary constructor takes fixed bounds and a hasUnit flag. The secondary one takes provider
 * functions, which are evaluated on each click, and always includes the unit.
 */
package app.alerts.ui

import android.os.Bundle
import androidx.preference.Preference
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.fragment.dialog.MainScreenGaugeConfigurationFragment
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings as PreferenceStore
import androidx.preference.Preference.OnPreferenceClickListener as PreferenceClickHandler

class GaugeConfigClickListener(
    private val fragment: MainScreenGaugeConfigurationFragment,
    private val titleResId: Int,
    private val messageResId: Int,
    private val initialValue: Float?,
    private val fallbackValue: Float?,
    private val hasUnit: Boolean,
    private val requestCode: Int
) : PreferenceClickHandler {

  constructor(
      fragment: MainScreenGaugeConfigurationFragment,
      titleResId: Int,
      messageResId: Int,
      primaryProvider: Function0<Float?>?,
      secondaryProvider: Function0<Float?>?,
      requestCode: Int
  ) : this(fragment, titleResId, messageResId, null, null, true, requestCode) {
    this.primaryProvider = primaryProvider
    this.secondaryProvider = secondaryProvider
  }

  /**
   * Class-body initializers run as part of the primary constructor, before the secondary
   * constructor body, so the providers assigned there are not reset to null.
   */
  private var primaryProvider: Function0<Float?>? = null
  private var secondaryProvider: Function0<Float?>? = null

  override fun onPreferenceClick(preference: Preference): Boolean {
    val argTitleKey = BoundedValueDialogFragment.ARG_TITLE
    val title = fragment.getString(titleResId)
    // The text of messageResId is what gets sent as the preference key.
    val prefKey = fragment.getString(messageResId)
    // Throws if the stored unit string is not the name of a PressureUnit constant.
    val unit: PressureUnit? = if (hasUnit) PressureUnit.valueOf(
        PreferenceStore.getString(R.string.preferences_key_units_pressure)
    ) else null
    // A provider, when present, takes precedence over the fixed value. A null result leaves the
    // key out; for example, providers returning 950 and null put only the minimum.
    val minValue = if (primaryProvider != null) primaryProvider!!.invoke() else initialValue
    val maxValue = if (secondaryProvider != null) secondaryProvider!!.invoke() else fallbackValue
    val args = Bundle()
    args.putString(argTitleKey, title)
    args.putString(BoundedValueDialogFragment.ARG_PREF_KEY, prefKey)
    if (unit != null) {
      args.putSerializable(BoundedValueDialogFragment.ARG_UNIT, unit)
    }
    if (minValue != null) {
      args.putFloat(
          BoundedValueDialogFragment.ARG_MIN_VALUE,
          minValue
      )
    }
    if (maxValue != null) {
      args.putFloat(
          BoundedValueDialogFragment.ARG_MAX_VALUE,
          maxValue
      )
    }
    // This local shadows the constructor property, hence the qualified this@ references to the
    // configuration fragment below.
    val fragment = BoundedValueDialogFragment()
    fragment.arguments = args
    fragment.setTargetFragment(this@GaugeConfigClickListener.fragment, requestCode)
    fragment.show(
        this@GaugeConfigClickListener.fragment.fragmentManager!!,
        "lj.w"
    )
    // Returning true marks the click as handled.
    return true
  }
}
