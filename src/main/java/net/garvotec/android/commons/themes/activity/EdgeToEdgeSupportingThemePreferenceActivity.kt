/*
 * A preference screen base that reports through its activity result whether the theme changed
 * while it was open. onThemeChanged sets a flag and recreates the activity. The flag survives
 * recreation through the saved state, and onCreate turns it into RESULT_OK; otherwise the result
 * is RESULT_CANCELED.
 */
package net.garvotec.android.commons.themes.activity

import android.os.Bundle
import androidx.annotation.CallSuper
import listeners.ThemeChangeListener

abstract class EdgeToEdgeSupportingThemePreferenceActivity : EdgeToEdgeSupportingThemeActivity(), ThemeChangeListener {

    private var somethingChanged = false

    final override fun onThemeChanged() {
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // The flag is set before recreate so that onSaveInstanceState, which runs during
        // recreation, stores true.
        somethingChanged = true
        recreate()
    }

    @CallSuper
    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle == null) {
            // A fresh start has no theme change yet, so the result starts as RESULT_CANCELED.
            setResult(RESULT_CANCELED)
        } else {
            somethingChanged = bundle.getBoolean(SAVED_STATE_SOMETHING_CHANGED)
            // After a recreation, the restored flag decides the result the caller receives.
            setResult(if (somethingChanged) RESULT_OK else RESULT_CANCELED)
        }
    }

    @CallSuper
    final override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean(SAVED_STATE_SOMETHING_CHANGED, somethingChanged)
    }

    companion object {
        private const val SAVED_STATE_SOMETHING_CHANGED = "SAVED_STATE_SOMETHING_CHANGED"
    }
}
