package net.garvotec.android.apps.barometer.model.customalerts

/** A choice of the custom alert editor, shown by the text of [labelStringResId]. */
interface LabelStringResProvider {
    val labelStringResId: Int
}
