/*
 * Lists every alert rule that belongs to one alert category, each with its title and a text
 * describing its condition, in a dialog with only an OK button. The category arrives as a
 * serializable argument under ARG_ALERT_CATEGORY. onCreateDialog walks all AlertRuleDefinition
 * values in declaration order, inflates one row for each match and appends the row to the
 * conditions container.
 */
package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import util.ConditionTextFormatter
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertRuleDefinition

class AlertCategoryInfoDialog : DialogFragment() {

  companion object {
    /**
     * The key is the class name plus a suffix, so it differs from argument keys that other classes
     * build from their own names.
     */
    val ARG_ALERT_CATEGORY: String =
        AlertCategoryInfoDialog::class.java.name + ".args." + "ALERT_CATEGORY"
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    val context = requireContext()
    val v = layoutInflater.inflate(R.layout.fragment_dialog_alert_category_info, null) as LinearLayout

    val topLevelContainer: LinearLayout =
        v.findViewById(R.id.fragment_dialog_alert_category_info_conditions_container)
    // Throws when the argument is missing or holds something other than an AlertCategory.
    val alertCategory = requireArguments().getSerializable(ARG_ALERT_CATEGORY) as AlertCategory
    for (it in AlertRuleDefinition.values()) {
      if (it.alertCategory == alertCategory) {
        val cond = layoutInflater.inflate(R.layout.fragment_dialog_alert_category_info_item, null)
        cond
            .findViewById<TextView>(
                R.id.fragment_dialog_alert_category_info_item_alert_title
            )
            .text = it.getAlertTitle(context)
        // A nonzero customDescriptionTemplateResId selects that template, filled with the rule's
        // values. Zero falls back to the rule's own description. Both branches need ruleDefinition
        // to be non-null, because !! throws otherwise.
        val conditionText = if (it.customDescriptionTemplateResId != 0) {
          ConditionTextFormatter.buildPlaceholderText(
              context,
              it.customDescriptionTemplateResId,
              it.ruleDefinition!!.toMap(context),
              null
          ).toString()
        } else {
          it.ruleDefinition!!.getDescription(context)
        }
        cond.findViewById<TextView>(
            R.id.fragment_dialog_alert_category_info_item_alert_condition
        ).text = conditionText
        // The row was inflated without a parent, so the layout attributes on its XML root were
        // dropped. These params make it full width and as tall as its text.
        cond.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        topLevelContainer.addView(cond)
      }
    }

    val builder = AlertDialogBuilder(context, 0)
    builder.setView(v)
    builder.setPositiveButton(android.R.string.ok, null)
    val dialog = builder.create()
    // Taps outside the dialog do not close it. If no rule matches the category, the container
    // stays empty.
    dialog.setCanceledOnTouchOutside(false)
    return dialog
  }
}
