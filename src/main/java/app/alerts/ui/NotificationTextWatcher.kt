/*
 * Copies each edit of a field into the owning dialog's AlertDefinition: kind 0 sets
 * notificationText, and any other kind sets notificationTitle.
 */
package app.alerts.ui

import android.text.Editable
import app.barometer.support.AbstractTextWatcher

internal class NotificationTextWatcher(
    private val owner: CustomAlertDialog,
    private val kind: Int
) : AbstractTextWatcher() {
  override fun afterTextChanged(s: Editable) {
    when (kind) {
      0 -> owner.getAlertDefinition().notificationText = s.toString()
      else -> owner.getAlertDefinition().notificationTitle = s.toString()
    }
  }
}
