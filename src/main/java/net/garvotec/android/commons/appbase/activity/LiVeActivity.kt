/*
 * Shows the Crashlytics ID reported by DiagnosticsUtils in a text view, with a button that copies
 * it to the clipboard and a close button that finishes the activity. The content view comes from a
 * LiveLayoutProvider wrapped in FunctionContentViewFactory, and the views are reached through a
 * second provider that builds the binding lazily.
 */
package net.garvotec.android.commons.appbase.activity

import android.os.Bundle
import app.binding.ActivityLiveBinding
import app.click.LiveLayoutProvider
import content.ContentViewFactory
import diagnostics.DiagnosticsUtils
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import theme.FunctionContentViewFactory

class LiVeActivity : EdgeToEdgeSupportingThemeActivity() {
    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Built on first access; onCreate reads it only after super.onCreate has returned.
     */
    @Suppress("UNCHECKED_CAST")
    val binding =
        lazy(LiveLayoutProvider(this, 0) as () -> ActivityLiveBinding)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = DiagnosticsUtils.crashlyticsId(this)
        binding.value.idText.text = filter
        binding.value.copyButton.setOnClickListener {
            DiagnosticsUtils.copyCrashlyticsId(this, "Crashlytics ID",
                R.string.activity_live_licence_verification_id_copied_to_clipboard)
        }
        binding.value.closeButton.setOnClickListener { finish() }
    }

    override fun createContentView(): ContentViewFactory = FunctionContentViewFactory(
        LiveLayoutProvider(
            this,
            1
        )
    )
}
