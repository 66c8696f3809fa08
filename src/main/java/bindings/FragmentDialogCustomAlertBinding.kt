package bindings

import android.view.View

/**
 * The views of fragment_dialog_custom_alert: the two condition sentences and the notification
 * text and title fields under [root]. [layoutKind] tells the layout apart where bindings share
 * one constructor form.
 */
class FragmentDialogCustomAlertBinding(
    val root: View,
    val primaryDescription: View,
    val secondaryDescription: View,
    val notificationText: View,
    val notificationTitle: View,
    val layoutKind: Int
)
