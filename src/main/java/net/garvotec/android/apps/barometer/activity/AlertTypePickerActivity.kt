/*
 * Lets the user choose a kind of alert and returns it as the activity result. The caller passes
 * its existing definitions, and the weather change and extreme weather choices are disabled when a
 * definition of that category already exists, so this screen adds at most one of each. Choosing
 * either of those two returns a fresh AlertDefinition with that category. Choosing custom opens
 * the edit dialog with no definition, and the dialog's onChoiceMade returns the created definition
 * as CUSTOM. Info icons open a dialog describing the category. setAlert stores the definition
 * under ALERT_KEY, sets RESULT_OK and finishes.
 */
package net.garvotec.android.apps.barometer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import net.garvotec.android.apps.barometer.R
import app.alerts.ui.ChoiceDialogListener
import app.alerts.ui.CustomAlertDialog as CustomAlertEditDialog
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.views.AlertTypeView
import app.alerts.ui.AlertCategoryInfoDialog as AlertCategoryDialog
import timber.log.Timber

class AlertTypePickerActivity : BaseActivity(), ChoiceDialogListener, AlertTypeView.OnInfoIconClickListener {


    @BindView(R.id.activity_alert_type_picker_weather_change)
    lateinit var mWeatherChangeChoice: AlertTypeView

    @BindView(R.id.activity_alert_type_picker_extreme_weather)
    lateinit var mExtremeWeatherChoice: AlertTypeView

    @BindView(R.id.activity_alert_type_picker_weather_custom)
    lateinit var mCustomChoice: View


    override fun getScreenName() = "AlertRuleDefinition Type Picker Activity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_type_picker)
        ButterKnife.bind(this)
        // With no extra, the list is empty and every choice stays enabled.
        val existingDefinitions: List<AlertDefinition> = intent.getParcelableArrayListExtra(EXISTING_DEFINITIONS_KEY) ?: emptyList()
        existingDefinitions.forEach {
            when (it.alertCategory) {
                AlertCategory.WEATHER_CHANGE -> mWeatherChangeChoice.isEnabled = false
                AlertCategory.EXTREME_WEATHER -> mExtremeWeatherChoice.isEnabled = false
                else -> {
                }
            }
        }
        mWeatherChangeChoice.setOnInfoIconClickListener(this)
        mExtremeWeatherChoice.setOnInfoIconClickListener(this)
    }

    override fun onChoiceMade(alertDefinition: AlertDefinition) {
        Timber.d("Created alert definition: %s", alertDefinition)
        setAlert(AlertCategory.CUSTOM, alertDefinition)
    }

    @OnClick
    internal fun onCustomTypeSelected() {
        // Passing null asks the dialog for a new definition rather than an edit.
        CustomAlertEditDialog.newInstance(null)
                .show(supportFragmentManager, CustomAlertEditDialog.TAG)
    }

    override fun onInfoIconClick(alertTypeView: AlertTypeView) {
        // The assertion needs alertCategory to be set on each view that registers this activity,
        // which here means the two choice views.
        val alertCategory = alertTypeView.alertCategory!!
        val bundle = Bundle()
        bundle.putSerializable(AlertCategoryDialog.ARG_ALERT_CATEGORY, alertCategory)
        val dialog = AlertCategoryDialog()
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, null)
    }

    @OnClick
    internal fun onExtremeWeatherChangeSelected() {
        setAlert(AlertCategory.EXTREME_WEATHER, null)
    }

    @OnClick
    internal fun onWeatherChangeSelected() {
        setAlert(AlertCategory.WEATHER_CHANGE, null)
    }

    fun setAlert(category: AlertCategory, alertDefinition: AlertDefinition?) {
        val intent = Intent()
        // The category is always overwritten, even on a definition passed in, so the caller's
        // category check sees the chosen type.
        val definition = alertDefinition ?: AlertDefinition()
        definition.alertCategory = category
        intent.putExtra(ALERT_KEY, definition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    companion object {

        /**
         * The extra keys are prefixed with this class's name so they do not collide with other
         * extras in the same intent.
         */
        val EXTRA_PREFIX = AlertTypePickerActivity::class.java.name + ".extra."


        val ALERT_KEY = EXTRA_PREFIX + "ALERT"

        val EXISTING_DEFINITIONS_KEY = EXTRA_PREFIX + "EXISTING_DEFINITIONS"
    }
}
