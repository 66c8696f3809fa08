/*
 * Shows a dialog that cannot be cancelled, with a message, a close button and a banner ad, and
 * closes itself five seconds after it is built. onCreateDialog inflates the themed layout, wires
 * the close button, fills the ad container and starts the ad load and the timed dismiss.
 * onDestroyView undoes that work by destroying the ad and cancelling any pending dismiss.
 */
package app.lanvevo

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ads2.AdManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.garvotec.android.apps.barometer.R
import themes.ThemeUtils

class LanveVoConfigurationDialog : DialogFragment() {

    lateinit var messageView: TextView
    lateinit var closeButton: Button
    var adView: View? = null
    /**
     * Runs the delayed auto-dismiss on the main thread; its pending callbacks are cleared in
     * onDestroyView.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the inflated layout and the dialog builder use this wrapper, so they take the theme
        // that ThemeUtils reports as selected.
        val contextThemeWrapper = ContextThemeWrapper(context, ThemeUtils.getSelectedTheme(requireContext()).themeResId)
        val view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_dialog_saving_widget, null)

        val builder = MaterialAlertDialogBuilder(contextThemeWrapper, 0).apply {
            setView(view)
        }
        val alertDialog = builder.create()

        messageView = view.findViewById(R.id.fragmentDialogLanveVoMessage)
        closeButton = view.findViewById(R.id.fragmentDialogLanveVoCloseButton)

        closeButton.setOnClickListener {
            dismiss()
        }

        val adViewContainer = view.findViewById<ViewGroup>(R.id.fragmentDialogLanveVoAdViewBannerContainer).apply {
            // The container is emptied before the banner is added, so only the new banner is
            // shown.
            removeAllViews()
        }
        val newView = AdManager.createBannerView(requireContext())

        adViewContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // When createBannerView returns null, the container stays empty and adView stays null.
        newView?.let {
            adView = it
            adViewContainer.addView(it)
        }

        // Creating the dialog fails with IllegalArgumentException if the arguments lack this key.
        requireArguments().getString("LanveVoConfigurationDialog.extra.AD_UNIT_ID")
            ?: throw IllegalArgumentException("Internal error")
        AdManager.loadAd()
        // Closes the dialog after 5000 ms even if the close button is never pressed.
        handler.postDelayed({
            dismiss()
        }, 5000L)
        return alertDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the dialog, so only the button or the timer
        // can close it.
        isCancelable = false
    }

    override fun onDestroyView() {
        AdManager.destroyAd()
        adView = null
        // Cancelling here keeps the timed dismiss from running once the view has been destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
