/*
 * Compound view that previews a theme. It inflates a fixed layout into itself, binds the children
 * by id, and exposes properties whose setters push each value into those views before storing it.
 * The init block assigns the binding before any caller can set a property. Reading a property
 * returns the last value set, not what the views currently show.
 */
package net.garvotec.android.commons.themes.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import net.garvotec.android.apps.barometer.R
import themesbinding.ThemePreviewViewBinding

class ThemePreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * Assigned once in init and holds the children found by id, so the setters need no further
     * lookups.
     */
    val binding: ThemePreviewViewBinding

    var themeName: String = ""
        set(value) {
            binding.vtpThemeName.text = value
            field = value
        }

    var paid: Boolean = false
        set(value) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not it is
            // shown.
            binding.proOnlyIcon.visibility = if (value) VISIBLE else INVISIBLE
            field = value
        }

    var colorPrimary: Int = 0
        set(value) {
            binding.vtpThemeName.setBackgroundColor(value)
            field = value
        }

    var colorBackground: Int = 0
        set(value) {
            setBackgroundColor(value)
            val hsv = FloatArray(3)
            Color.colorToHSV(value, hsv)
            // HSV brightness picks the frame. For example, 0xFFEEEEEE gives a value of about 0.93
            // and gets the frame drawable. 0xFF202020 gives about 0.13, and its frame background
            // is removed, since Color.TRANSPARENT is 0 and resource 0 clears the background.
            if (hsv[2] > 0.5) {
                binding.backgroundFrame.setBackgroundResource(R.drawable.view_theme_preview_frame)
            } else {
                binding.backgroundFrame.setBackgroundResource(Color.TRANSPARENT)
            }
            field = value
        }

    var colorAccent: Int = 0
        set(value) {
            binding.vtpColorAcceptPreview.setBackgroundColor(value)
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_theme_preview, this)
        // Remembers the id of the view that could not be found
        var missingId = R.id.backgroundFrame
        // missingId changes just before each lookup, so when a lookup returns null the block
        // yields null and missingId names the first absent child.
        val found: ThemePreviewViewBinding? = run {
            val backgroundFrame = ViewBindings.findChildViewById<View>(this, R.id.backgroundFrame)
                ?: return@run null
            missingId = R.id.proOnlyIcon
            val proOnlyIcon = ViewBindings.findChildViewById<ImageView>(this, R.id.proOnlyIcon)
                ?: return@run null
            missingId = R.id.view
            val view = ViewBindings.findChildViewById<View>(this, R.id.view)
                ?: return@run null
            missingId = R.id.view2
            val view2 = ViewBindings.findChildViewById<View>(this, R.id.view2)
                ?: return@run null
            missingId = R.id.view3
            val view3 = ViewBindings.findChildViewById<View>(this, R.id.view3)
                ?: return@run null
            missingId = R.id.view4
            val view4 = ViewBindings.findChildViewById<View>(this, R.id.view4)
                ?: return@run null
            missingId = R.id.view5
            val view5 = ViewBindings.findChildViewById<View>(this, R.id.view5)
                ?: return@run null
            missingId = R.id.view6
            val view6 = ViewBindings.findChildViewById<View>(this, R.id.view6)
                ?: return@run null
            missingId = R.id.vtpColorAcceptPreview
            val vtpColorAcceptPreview =
                ViewBindings.findChildViewById<View>(this, R.id.vtpColorAcceptPreview)
                    ?: return@run null
            missingId = R.id.vtpThemeName
            val vtpThemeName = ViewBindings.findChildViewById<TextView>(this, R.id.vtpThemeName)
                ?: return@run null
            ThemePreviewViewBinding(
                this, backgroundFrame, proOnlyIcon, view, view2, view3, view4, view5, view6,
                vtpColorAcceptPreview, vtpThemeName
            )
        }
        // Construction fails with the resource name of the missing id, so a layout lacking a
        // required child never yields a partly bound view.
        binding = found ?: throw NullPointerException(
            "Missing required view with ID: " + resources.getResourceName(missingId)
        )
    }
}
