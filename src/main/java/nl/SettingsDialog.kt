package nl

import androidx.fragment.app.DialogFragment

/**
 * A dialog whose button opens the system's details page of this app, where its permissions are
 * set (DialogButtonListener kind 4). Nothing shows it yet.
 */
class SettingsDialog : DialogFragment()
