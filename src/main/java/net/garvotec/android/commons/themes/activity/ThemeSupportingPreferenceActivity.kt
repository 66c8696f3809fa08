/*
 * A deprecated variant of the theme-change preference base that also forwards the toolbar and
 * status bar options to EdgeToEdgeSupportingThemeActivity. A theme change sets a flag and
 * recreates the activity. The flag is kept in the saved state, and on recreation onCreate sets
 * RESULT_OK only if the flag is true. Unlike the newer base, its onCreate is not final, but
 * overrides must call it.
 */
package net.garvotec.android.commons.themes.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.annotation.CallSuper
import listeners.ThemeChangeListener

@SuppressLint("Registered")
@Deprecated("")
abstract class ThemeSupportingPreferenceActivity @JvmOverloads constructor(
    uiLibFlag: Boolean = true,
    lightStatusBar: Boolean = false,
    toolbarHidden: Boolean = false
) : EdgeToEdgeSupportingThemeActivity(uiLibFlag, lightStatusBar, toolbarHidden), ThemeChangeListener {

    private var somethingChanged = false

    final override fun onThemeChanged() {
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // Set before recreate, so that onSaveInstanceState during recreation stores the change.
        somethingChanged = true
        recreate()
    }

    @CallSuper
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle == null) {
            setResult(Activity.RESULT_CANCELED)
            // On a fresh start there is no saved flag to read, so creation ends here with
            // RESULT_CANCELED.
            return
        }
        somethingChanged = bundle.getBoolean(SAVED_STATE_SOMETHING_CHANGED)
        // The restored flag is also kept in the field, so a later save passes it on again.
        setResult(if (somethingChanged) Activity.RESULT_OK else Activity.RESULT_CANCELED)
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
