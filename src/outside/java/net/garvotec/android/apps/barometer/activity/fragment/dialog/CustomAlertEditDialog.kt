/*
 * Edits one AlertDefinition in a dialog: a title field, a text field, and condition sentences
 * whose placeholders open value or choice sub-dialogs. When a placeholder is tapped,
 * onPlaceholderSelected shows a sub-dialog tagged with a request code. The result comes back
 * through onValueChosen or onChoiceMade, which use that code to pick the field to update and then
 * redraw the sentences. All callbacks share the alertDefinition field, which n seeds from saved
 * state, arguments or defaults and onSaveInstanceState writes back. On confirmation the definition
 * is handed to the target fragment, or else the activity, through OnDefinitionConfirmedListener.
 */
package net.garvotec.android.apps.barometer.activity.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.view.LayoutInflater
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import c0.g

import net.garvotec.android.apps.barometer.R

import dialogs.ChoiceDialog
import dialogs.ValueEditDialog

import r1.l

import model.AlertDefinition
import model.PressureUnit

import conditions.BellowAboveCondition
import conditions.OnlyWhenCondition
import conditions.RisesFallsCondition
import conditions.SecondaryBellowAboveCondition

import util.ConditionTextFormatter
import util.SimpleTextWatcher

import settings.Settings

class CustomAlertEditDialog : l(), ConditionTextFormatter.OnPlaceholderClickListener, ChoiceDialog.OnChoiceListener, ValueEditDialog.OnValueListener {

    /**
     * These four lateinit views are only assigned by ButterKnife.bind in n, so reading any of them
     * before that call throws UninitializedPropertyAccessException.
     */
    @BindView
    lateinit var mAlertTitle: TextView

    @BindView
    lateinit var mAlertText: TextView

    @BindView
    lateinit var mConditionTextView: TextView

    @BindView
    lateinit var mSecondaryCondition: TextView

    /**
     * The single mutable definition that every callback edits in place; n replaces this initial
     * value before any view is shown.
     */
    var alertDefinition: AlertDefinition = AlertDefinition()

    /**
     * Each placeholder name maps to exactly one sub-dialog and one request code, and the
     * sub-dialog starts from the definition's current value. The enum cases use !!, so a null
     * condition throws here, and an unknown name throws AssertionError.
     */
    override fun onPlaceholderSelected(placeholderName: String) {
        when (placeholderName) {
            "HOURS" -> ValueEditDialog.newInstance(getString(R.string.custom_alert_value_name_hours), alertDefinition.hours, "H")
                    .show(this, REQCODE_HOURS)
            "PRESSURE_VALUE" -> ValueEditDialog.newInstance(getString(R.string.custom_alert_value_name_air_pressure_value),
                    alertDefinition.pressureValue, pressureUnitName)
                    .show(this, REQCODE_PRESSURE_VALUE)
            "PRESSURE_DROP_VALUE" -> ValueEditDialog.newInstance(getString(R.string.custom_alert_value_name_air_pressure_change),
                    alertDefinition.pressureDropValue, pressureUnitName)
                    .show(this, REQCODE_PRESSURE_DROP_VALUE)
            "SECONDARY_CONDITION_PRESSURE_VALUE" -> ValueEditDialog.newInstance(getString(R.string.custom_alert_value_name_air_pressure_value),
                    alertDefinition.secondaryPressureValue, pressureUnitName)
                    .show(this, REQCODE_SECONDARY_PRESSURE_VALUE)
            "BELLOW_ABOVE" -> ChoiceDialog.newInstance(BellowAboveCondition.values(),
                    alertDefinition.bellowAbove!!)
                    .show(this, REQCODE_CONDITION)
            "RISES_FALLS" -> ChoiceDialog.newInstance(RisesFallsCondition.values(),
                    alertDefinition.risesFalls!!)
                    .show(this, REQCODE_RISES_FALLS_CONDITION)
            "SECONDARY_CONDITION_BELLOW_ABOVE" -> ChoiceDialog.newInstance(SecondaryBellowAboveCondition.values(),
                    alertDefinition.secondaryBellowAbove!!)
                    .show(this, REQCODE_SECONDARY_BELLOW_ABOVE_CONDITION)
            "ONLY_WHEN" -> ChoiceDialog.newInstance(OnlyWhenCondition.values(),
                    alertDefinition.onlyWhen!!)
                    .show(this, REQCODE_ONLY_WHEN)
            else -> throw AssertionError("Unsupported placeholder: $placeholderName")
        }
    }

    /**
     * Routes by the request code given in onPlaceholderSelected, so each code must match the field
     * that was opened.
     */
    override fun onValueChosen(reqCode: Int, newValue: Float) {
        when (reqCode) {
            // Hours are whole numbers: Math.round turns 2.5f into 3 and 2.4f into 2.
            REQCODE_HOURS -> alertDefinition.hours = Math.round(newValue)
            REQCODE_PRESSURE_VALUE -> alertDefinition.pressureValue = newValue
            REQCODE_PRESSURE_DROP_VALUE -> alertDefinition.pressureDropValue = newValue
            REQCODE_SECONDARY_PRESSURE_VALUE -> alertDefinition.secondaryPressureValue = newValue
            else -> throw UnsupportedOperationException("Unexpected reqCode: $reqCode")
        }
        // Redraw after every change so the sentences show the new value.
        updateConditionTexts()
    }

    /**
     * The cast on each branch assumes the sub-dialog returns a constant of the enum it was built
     * from; any other enum would throw ClassCastException.
     */
    override fun onChoiceMade(reqCode: Int, choiceValue: Enum<*>) {
        when (reqCode) {
            REQCODE_ONLY_WHEN -> alertDefinition.onlyWhen = choiceValue as OnlyWhenCondition
            REQCODE_CONDITION -> alertDefinition.setBellowAbove(choiceValue as BellowAboveCondition)
            REQCODE_RISES_FALLS_CONDITION -> {
                alertDefinition.risesFalls = choiceValue as RisesFallsCondition
                // a new rises/falls choice resets the bellow/above condition to ABOVE
                alertDefinition.setBellowAbove(BellowAboveCondition.ABOVE)
            }
            REQCODE_SECONDARY_BELLOW_ABOVE_CONDITION -> alertDefinition.secondaryBellowAbove = choiceValue as SecondaryBellowAboveCondition
            else -> throw UnsupportedOperationException("Unexpected reqCode: $reqCode")
        }
        updateConditionTexts()
    }

    /**
     * The host implements this to receive the edited definition when the user confirms.
     */
    interface OnDefinitionConfirmedListener {
        fun onDefinitionConfirmed(definition: AlertDefinition)
    }

    /**
     * Restore order matters: saved state wins over arguments, so edits made before a recreation
     * are not lost to the original definition.
     */
    override fun n(savedInstanceState: Bundle?): Dialog {
        super.n(savedInstanceState)
        if (savedInstanceState != null) {
            alertDefinition = savedInstanceState.getParcelable<Parcelable>(ALERT_DEFINITION_KEY) as AlertDefinition
        } else {
            // newInstance always attaches a bundle, so arguments is present; a missing key means a
            // new alert that gets default title and text.
            if (arguments!!.containsKey(ALERT_DEFINITION_KEY)) {
                alertDefinition = arguments!!.getParcelable<Parcelable>(ALERT_DEFINITION_KEY) as AlertDefinition
            } else {
                alertDefinition = AlertDefinition()
                //Set default strings for the title/text fields
                alertDefinition.alertTitle = getString(R.string.fragment_dialog_custom_alert_default_alert_title)
                alertDefinition.alertText = getString(R.string.fragment_dialog_custom_alert_default_alert_text)
            }

        }
        val contentView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_custom_alert, null)
        // Binding must happen before the views are touched below and before updateConditionTexts
        // runs.
        ButterKnife.bind(this, contentView)

        mAlertText.text = alertDefinition.alertText
        // The text is set before the watcher is attached, so the initial fill does not trigger it.
        // After that, every edit writes straight into the definition.
        mAlertText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                alertDefinition.alertText = s.toString()
            }
        })
        mAlertTitle.text = alertDefinition.alertTitle
        mAlertTitle.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                alertDefinition.alertTitle = s.toString()
            }
        })

        // First draw of the condition sentences, now that the context and views are available.
        updateConditionTexts()

        val builder = g.a(context!!)
                .l(contentView).e(android.R.string.cancel, null)
                .g(android.R.string.ok) { dialog, button ->
                    val targetFragment = targetFragment
                    // A target fragment takes precedence, and the activity is used only when there
                    // is none. A host that does not implement the listener raises
                    // UnsupportedOperationException rather than being skipped.
                    if (targetFragment != null) {
                        if (targetFragment is OnDefinitionConfirmedListener) {
                            targetFragment.onDefinitionConfirmed(alertDefinition)
                        } else {
                            throw UnsupportedOperationException(targetFragment.javaClass.name
                                    + " does not implement "
                                    + OnDefinitionConfirmedListener::class.java.name)
                        }
                    } else {
                        val activity = activity
                        if (activity is OnDefinitionConfirmedListener) {
                            activity.onDefinitionConfirmed(alertDefinition)
                        } else {
                            throw UnsupportedOperationException(activity!!.javaClass.name
                                    + " does not implement "
                                    + OnDefinitionConfirmedListener::class.java.name)
                        }
                    }
                }
        // not cancelable
        builder.a_4.m = false
        val dialog = builder.a()
        // Also blocks dismissal by tapping outside the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Stores the current in-progress definition under the same key n checks first on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ALERT_DEFINITION_KEY, alertDefinition)
    }

    /**
     * Reads the unit name from settings and checks it through PressureUnit.valueOf, so the result
     * equals the stored string. A stored string that is not a constant name throws
     * IllegalArgumentException.
     */
    val pressureUnitName: String
        get() = PressureUnit.valueOf(Settings.instance.getPreferenceString(R.string.preferences_key_units_pressure)).name

    /**
     * Both sentences are built from the same values list, so a change to any field refreshes both.
     */
    fun updateConditionTexts() {
        val values = alertDefinition.conditionTexts(context!!)
        val risesFalls = alertDefinition.risesFalls!!
        ConditionTextFormatter.format(mConditionTextView,
                risesFalls.templateStringResId,
                values, this)
        // The secondary sentence gets this dialog as its click listener only when the rises/falls
        // choice allows a secondary condition; otherwise no listener is passed.
        ConditionTextFormatter.format(mSecondaryCondition,
                alertDefinition.secondaryConditionResId(), values,
                if (risesFalls.isSecondaryConditionAllowed) this else null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = CustomAlertEditDialog::class.java.name

        /**
         * The request codes 1 to 8 must stay distinct, because they alone route sub-dialog results
         * in onValueChosen and onChoiceMade.
         */
        private val REQCODE_CONDITION = 2
        private val REQCODE_RISES_FALLS_CONDITION = 1
        private val REQCODE_PRESSURE_VALUE = 4
        private val REQCODE_HOURS = 5
        private val REQCODE_PRESSURE_DROP_VALUE = 3
        private val REQCODE_ONLY_WHEN = 6
        private val REQCODE_SECONDARY_BELLOW_ABOVE_CONDITION = 7
        private val REQCODE_SECONDARY_PRESSURE_VALUE = 8

        val ARGS_PREFIX = CustomAlertEditDialog::class.java.name + ".args."
        /**
         * One key is shared by the arguments bundle and the saved-state bundle.
         */
        val ALERT_DEFINITION_KEY = ARGS_PREFIX + "ALERT_DEFINITION_TO_EDITED"

        /**
         * With null the bundle stays empty, so n builds a fresh definition with default strings.
         */
        fun newInstance(definitionOrNull: AlertDefinition?): CustomAlertEditDialog {
            val args = Bundle()
            if (definitionOrNull != null) {
                args.putParcelable(ALERT_DEFINITION_KEY, definitionOrNull)
            }
            val customAlertEditDialog = CustomAlertEditDialog()
            customAlertEditDialog.arguments = args
            return customAlertEditDialog
        }
    }
}
