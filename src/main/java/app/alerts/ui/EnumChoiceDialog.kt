/*
 * Shows a single-choice list of enum constants with the current one preselected. The constants and
 * the current selection come from the arguments under ARG_CHOICES and ARG_SELECTION. Each label
 * comes from the constant's string resource. A tap is handled by DialogChoiceListener with code 2,
 * which receives this fragment and the constants. showForTarget attaches the dialog to a
 * CustomAlertDialog as its target and shows it.
 */
package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.offer.viewmodel.DialogChoiceListener
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import net.garvotec.android.apps.barometer.model.customalerts.LabelStringResProvider

class EnumChoiceDialog : DialogFragment() {

  companion object {
    val ARG_CHOICES: String = EnumChoiceDialog::class.java.name + ".arg." + "CHOICES"
    val ARG_SELECTION: String = EnumChoiceDialog::class.java.name + ".arg." + "SELECTION"
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    // Throws if the dialog was created without arguments. A null selection also throws at the cast
    // below.
    val args = arguments!!
    val choices: Array<Enum<*>> = args.getSerializable(ARG_CHOICES) as Array<Enum<*>>
    val titles = prepareChoiceNames(choices)
    val currentChoice = args.getSerializable(ARG_SELECTION) as Enum<*>
    // -1 remains when the selection is not among the choices, so no item starts checked. For
    // example, choices A, B, C with selection B break at index 1. With a duplicate, the first
    // index wins.
    var defaultChoiceIndex = -1
    for (choiceIndex in Math.max(0, 0) until choices.size) {
      if (currentChoice.equals(choices[choiceIndex])) {
        defaultChoiceIndex = choiceIndex
        break
      }
    }

    val builder = AlertDialogBuilder(requireContext(), 0)
    builder.setSingleChoiceItems(titles, defaultChoiceIndex, DialogChoiceListener(2, this, choices))
    builder.setNegativeButton(android.R.string.cancel, null)
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(false)
    return dialog
  }

  private fun prepareChoiceNames(choices: Array<Enum<*>>): Array<CharSequence?> {
    val context = requireContext()
    val choiceTitles = arrayOfNulls<CharSequence>(choices.size)
    for (index in choiceTitles.indices) {
      choiceTitles[index] = ""
    }
    for (index in choices.indices) {
      // Every constant must implement LabelStringResProvider, otherwise this cast throws.
      val item = choices[index] as LabelStringResProvider
      val title: String = context.getString(
          item.labelStringResId
      )
      choiceTitles[index] = title
    }
    return choiceTitles
  }

  fun showForTarget(aTargetFragment: CustomAlertDialog, requestCode: Int) {
    setTargetFragment(aTargetFragment, requestCode)
    // The tag ends with the request code; for example, code 4 gives "lj.q_4".
    show(
        aTargetFragment.requireFragmentManager(), "lj.q_$requestCode"
    )
  }
}
