package app.gesture

import android.view.View

/** A custom view's root and the four child views it updates; [kind] tells which view holds them. */
class Payload(
    val root: View,
    val firstView: View,
    val secondView: View,
    val thirdView: View,
    val fourthView: View,
    val kind: Int
)
