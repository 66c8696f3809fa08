package net.garvotec.android.commons.i18n.ui

import android.os.Bundle

import androidx.fragment.app.a_2

import galtarex.Logger2

import app.dispatch.SwitchFunction

import gauge.GaugeDialog

import helpers.PriceFormatter

import livedata.LiveDataObservers

import net.garvotec.android.commons.i18n.localehelper.LocaleAwareCompatActivity

import rating.RatingHost
import rating.RatingViewModel

import app.savedstate.DispatchingSupplier

/**
 * Activity that handles the rating dialog.
 */
class I18nRatingActivity : LocaleAwareCompatActivity(), RatingHost {

    private lateinit var viewModel: RatingViewModel

    private var dialog: GaugeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        viewModel = PriceFormatter.obtainViewModel(this, RatingViewModel::class.java, DispatchingSupplier(this, 5))
        LiveDataObservers.observe(viewModel.dialogEvent, this, SwitchFunction(this, 22))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, and a failure is logged rather than thrown, so destruction
        // always completes.
        dismissDialog(this, dialog)
    }

    companion object {

        /**
         * Removes the dialog only when it is non-null and resumed; a paused or absent dialog is
         * left as is.
         */
        private fun dismissDialog(activity: I18nRatingActivity, dialog: GaugeDialog?) {
            if (dialog != null && dialog.isResumed) {
                try {
                    a_2(dialog.r).apply {
                        i(dialog)
                        f(true, true)
                    }
                    // Reached only when removal did not throw; otherwise the field keeps its
                    // reference to the dialog.
                    activity.dialog = null
                } catch (e: Throwable) {
                    Logger2.wtfWithThrowable(e, "Error while dismissing dialog")
                }
            }
        }
    }
}
