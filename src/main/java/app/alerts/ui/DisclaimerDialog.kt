/*
 * Shows the disclaimer text with a checkbox and a single OK button, built on a context from
 * ThemeUtils. OK is routed to DialogChoiceListener with code 1, which is given the checkbox and
 * this fragment. No Cancel button is added.
 */
package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import app.offer.viewmodel.DialogChoiceListener
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import net.garvotec.android.apps.barometer.R
import themes.ThemeUtils

class DisclaimerDialog : DialogFragment() {

  companion object {
    const val REQUEST_CODE = 0
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    val contentView = layoutInflater.inflate(R.layout.fragment_dialog_disclaimer, null)
    val checkBox: CheckBox = contentView.findViewById(R.id.fragment_dialog_disclaimer_checkbox)
    val themedContext = ThemeUtils.themedContext(requireContext())
    val builder = AlertDialogBuilder(themedContext, 0)
    builder.setTitle(R.string.fragment_dialog_disclaimer_title)
    builder.setView(contentView)
    builder.setPositiveButton(android.R.string.ok, DialogChoiceListener(1, checkBox, this))
    return builder.create()
  }
}
