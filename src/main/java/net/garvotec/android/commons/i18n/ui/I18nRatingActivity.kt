/*
 * Shows a rating dialog, sends the chosen rating to a server and closes itself once the outcome is
 * known. The RatingViewModel is built from intent extras, an optional preference and device
 * details. Its dialogEvent state drives onStateChanged, which moves from DIALOG through SUBMITTING
 * to SUCCESS or ERROR. The dialog calls back through the RatingDialogHost methods: sending sets
 * SUBMITTING and starts the save in viewModelScope, while closing or cancelling finishes the
 * activity. Only the progress dialog is kept in the dialog field, and dismissDialog removes it on
 * each later state change and on destroy.
 */
package net.garvotec.android.commons.i18n.ui

import android.os.Bundle

import android.os.Build
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import kotlinx.coroutines.launch

import galtarex.Logger2

import net.garvotec.android.apps.barometer.R

import progress.ProgressDialogFragment

import helpers.ViewModels

import livedata.LiveDataObservers

import net.garvotec.android.commons.i18n.localehelper.LocaleAwareCompatActivity

import rating.I18nRatingDialogFragment
import rating.RatingDialogHost as RatingHost
import rating.RatingState
import rating.RatingViewModel

import rating.saveRating

/**
 * Activity that handles the rating dialog.
 */
class I18nRatingActivity : LocaleAwareCompatActivity(), RatingHost {

    private lateinit var viewModel: RatingViewModel

    /**
     * Holds only the progress dialog; the rating dialog is never stored here and is looked up by
     * its tag instead.
     */
    private var dialog: DialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        viewModel = ViewModels.obtainViewModel(this, RatingViewModel::class.java) {
            // Both extras are required; a missing one throws IllegalArgumentException while the
            // view model is being built, before any dialog is shown.
            val server = intent.getStringExtra("I18nRatingActivity.extra.SERVER") ?: throw IllegalArgumentException("Missing extra I18N_SERVER")
            val projectId = intent.getStringExtra("I18nRatingActivity.extra.PROJECT_ID") ?: throw IllegalArgumentException("Missing extra I18N_PROJECT_ID")
            // The server's base URL is a setting; by default it is the https address of the server.
            val baseUrl = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.pref_key_i18n_rating_server_url), null)
                ?: getString(R.string.i18n_rating_server_url, server)
            // The client string has the form "Android <release>; <manufacturer> <model>", and the
            // app's versionName is passed after it.
            RatingViewModel(baseUrl, projectId, getString(R.string.i18n_lang_code),
                "Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL}",
                packageManager.getPackageInfo(packageName, 0).versionName)
        }
        LiveDataObservers.observe(viewModel.dialogEvent, this, ::onStateChanged)
    }

    private fun onStateChanged(state: RatingState) {
        when (state) {
            RatingState.DIALOG -> {
                // Looking up the tag first keeps a second rating dialog from being added if DIALOG
                // is observed again.
                if (supportFragmentManager.findFragmentByTag("I18nRatingDialog") == null) {
                    I18nRatingDialogFragment().show(supportFragmentManager, "I18nRatingDialog")
                }
            }
            RatingState.SUBMITTING -> {
                dismissDialog(this, dialog)
                // The previous progress dialog is removed before the new one takes its place in
                // the field, so at most one is tracked.
                dialog = ProgressDialogFragment().also { it.show(supportFragmentManager, "tag") }
            }
            RatingState.SUCCESS, RatingState.ERROR -> {
                dismissDialog(this, dialog)
                Toast.makeText(this, if (state == RatingState.SUCCESS) R.string.dialog_i18n_toast_ok
                    else R.string.dialog_i18n_toast_error, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    override fun onRatingSend(rating: Float) {
        // SUBMITTING is set before the coroutine starts, so the progress dialog shows while the
        // save runs; the rating is truncated, e.g. 4.5 becomes 4.
        viewModel.dialogEvent.value = RatingState.SUBMITTING
        viewModel.viewModelScope.launch { viewModel.saveRating(rating.toInt()) }
    }

    override fun onRatingClosed() = finish()

    override fun onRatingCancelled() = finish()

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(this, dialog)
    }

    companion object {

        private fun dismissDialog(activity: I18nRatingActivity, dialog: DialogFragment?) {
            // Only a resumed dialog is removed, and the field is cleared only after the commit
            // succeeds; commitAllowingStateLoss avoids failing once state has been saved, and any
            // Throwable is logged instead of propagated.
            if (dialog != null && dialog.isResumed) {
                try {
                    dialog.parentFragmentManager.beginTransaction().apply {
                        remove(dialog)
                        commitAllowingStateLoss()
                    }
                    activity.dialog = null
                } catch (e: Throwable) {
                    Logger2.wtfWithThrowable(e, "Error while dismissing dialog")
                }
            }
        }
    }
}
