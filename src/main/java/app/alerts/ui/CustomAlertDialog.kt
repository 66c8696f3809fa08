/*
 * Edits one custom AlertDefinition, held in mAlertDefinition, until the user confirms with OK,
 * which goes to DialogButtonListener with code 3. The two text fields write into the definition on
 * every edit through NotificationTextWatcher. Pressure and hour values arrive through
 * onPressureValueSelected, after which updateDescriptions redraws both condition descriptions from
 * the definition's current values. The same bundle key carries the definition in the arguments and
 * in the saved state, so a recreated dialog resumes with its edits. onCreateDialog must run first,
 * since it assigns both lateinit fields that the other methods read.
 */
package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.barometer.support.PressureValueListener
import app.dialogs.DialogButtonListener
import util.ConditionTextFormatter
import bindings.FragmentDialogCustomAlertBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import kotlin.math.roundToInt
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.AlertDefinition
import units.PressureConverter

class CustomAlertDialog : DialogFragment(), PressureValueListener,
    ChoiceDialogHost, AlertEditorHost {

  private lateinit var mAlertDefinition: AlertDefinition
  /**
   * Holds the four views found in onCreateDialog. updateDescriptions reads it, so calling that
   * method before the dialog is built throws.
   */
  private lateinit var binding: FragmentDialogCustomAlertBinding

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    val inputData = ARG_ALERT_DEFINITION
    // Saved state wins over arguments, so edits survive recreation. With neither, a new definition
    // gets the default title and text. requireNotNull throws if the key is present but holds null.
    // The argument is copied: the edits stay in the dialog until OK hands them back.
    mAlertDefinition = when {
      savedInstanceState != null -> requireNotNull(
          savedInstanceState.getParcelable<AlertDefinition>(inputData)
      )
      requireArguments().containsKey(inputData) -> requireNotNull(
          requireArguments().getParcelable<AlertDefinition>(inputData)
      ).copy()
      else -> AlertDefinition().apply {
        notificationTitle = getString(R.string.fragment_dialog_custom_alert_default_alert_title)
        notificationText = getString(R.string.fragment_dialog_custom_alert_default_alert_text)
      }
    }
    val contentView = layoutInflater.inflate(R.layout.fragment_dialog_custom_alert, null, false)
    // All views of the layout are required
    var missingId = R.id.alertDescription_1
    val primaryDescription =
        ViewBindings.findChildViewById<android.view.View>(contentView, R.id.alertDescription_1) as TextView?
    if (primaryDescription != null) {
      missingId = R.id.alertDescription_2
      val secondaryDescription =
          ViewBindings.findChildViewById<android.view.View>(contentView, R.id.alertDescription_2) as TextView?
      if (secondaryDescription != null) {
        missingId = R.id.alertText
        val alertText =
            ViewBindings.findChildViewById<android.view.View>(contentView, R.id.alertText) as TextInputEditText?
        if (alertText != null) {
          missingId = com.karumi.dexter.R.id.alertTitle
          val alertTitle =
              ViewBindings.findChildViewById<android.view.View>(contentView, com.karumi.dexter.R.id.alertTitle) as TextInputEditText?
          if (alertTitle != null) {
            val root = contentView as ScrollView
            binding = FragmentDialogCustomAlertBinding(
                root,
                primaryDescription,
                secondaryDescription,
                alertText,
                alertTitle,
                18
            )
            (binding.notificationText as TextInputEditText).setText(getAlertDefinition().notificationText)
            (binding.notificationText as TextInputEditText).addTextChangedListener(
                NotificationTextWatcher(
                    this,
                    0
                )
            )
            (binding.notificationTitle as TextInputEditText).setText(getAlertDefinition().notificationTitle)
            (binding.notificationTitle as TextInputEditText).addTextChangedListener(
                NotificationTextWatcher(
                    this,
                    1
                )
            )
            // Fills both descriptions once before the dialog is shown, since no value callback has
            // fired yet.
            updateDescriptions()
            val builder = AlertDialogBuilder(requireContext(), 0)
            builder.setView(root)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 3))
            builder.setCancelable(false)
            val dialog = builder.create()
            // Taps outside the dialog do not close it. Cancel has no listener and only closes the
            // dialog.
            dialog.setCanceledOnTouchOutside(false)
            return dialog
          }
        }
      }
    }
    val resourceName = contentView.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onPressureValueSelected(
      i18Units: String,
      value: Float,
      requestCode: Int
  ) {
    // 3 sets the pressure change, 4 the pressure value and 8 the secondary pressure, all in
    // millibars. 5 sets hours, rounded, so 2.5 becomes 3. Any other code throws.
    when (requestCode) {
      3 -> {
        PressureConverter.requireUnit(
            i18Units,
            "MILLIBAR"
        )
        getAlertDefinition().pressureChangeValueMilliBars = value
      }
      4 -> {
        PressureConverter.requireUnit(
            i18Units,
            "MILLIBAR"
        )
        getAlertDefinition().pressureValueMilliBars = value
      }
      5 -> {
        PressureConverter.requireUnit(i18Units, "H")
        getAlertDefinition().recentHours = value.roundToInt()
      }
      8 -> {
        PressureConverter.requireUnit(
            i18Units,
            "MILLIBAR"
        )
        getAlertDefinition().secondaryConditionPressureValueMilliBars = value
      }
      else -> throw UnsupportedOperationException("Unexpected reqCode: $requestCode")
    }
    // Each accepted value redraws the descriptions, so they keep matching the definition. An
    // unknown code throws before reaching this line.
    updateDescriptions()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // mAlertDefinition is lateinit, so this relies on onCreateDialog having run. The stored value
    // is the first source onCreateDialog checks when the dialog is recreated.
    outState.putParcelable(ARG_ALERT_DEFINITION, getAlertDefinition())
  }

  fun getAlertDefinition(): AlertDefinition {
    return mAlertDefinition
  }

  fun updateDescriptions() {
    val alertDefinition1 = getAlertDefinition()
    val context = requireContext()
    // The placeholder map is built once and shared by both descriptions, so both show the same
    // values.
    val conditionTemplateArgs = alertDefinition1.toMap(context)
    ConditionTextFormatter.setPlaceholderText(
        binding.primaryDescription as TextView,
        getAlertDefinition().conditionTemplate, conditionTemplateArgs, this
    )
    // pressureChange must be non-null here, or !! throws. This dialog is passed as the last
    // argument only while that pressure change allows a secondary condition; otherwise null is
    // passed.
    ConditionTextFormatter.setPlaceholderText(
        binding.secondaryDescription as TextView,
        getAlertDefinition().secondaryConditionTemplate,
        conditionTemplateArgs,
        if (getAlertDefinition().pressureChange!!.isSecondaryConditionAllowed) this else null
    )
  }

  companion object {
    /**
     * Serves both as the argument key and as the saved-state key, which is why saved state can
     * take the place of the argument in onCreateDialog.
     */
    private val ARG_ALERT_DEFINITION = CustomAlertDialog::class.java.name + ".args." + "ALERT_DEFINITION_TO_EDITED"

    val TAG: String = CustomAlertDialog::class.java.name

    /** The editor of [definitionOrNull], or of a new alert with the default title and text. */
    fun newInstance(definitionOrNull: AlertDefinition?): CustomAlertDialog {
      val args = Bundle()
      // With null the bundle stays empty, so onCreateDialog takes its default branch. Arguments
      // are set either way, so requireArguments does not throw.
      if (definitionOrNull != null) {
        args.putParcelable(ARG_ALERT_DEFINITION, definitionOrNull)
      }
      val dialog = CustomAlertDialog()
      dialog.arguments = args
      return dialog
    }
  }
}
