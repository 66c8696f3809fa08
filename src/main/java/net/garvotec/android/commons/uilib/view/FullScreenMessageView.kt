/*
 * Shows a full-screen icon, title and optional action button. Construction inflates the layout,
 * binds three children by id, then reads styled attributes, with UiLib_FullScreenMessageView as
 * the default style. Those values go through the same property setters callers use, and each
 * setter updates its view before storing the field.
 */
package net.garvotec.android.commons.uilib.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import net.garvotec.android.apps.barometer.R
import app.about.ThemeAttrs
import uilibbinding.UilibFullScreenMessageViewBinding

open class FullScreenMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val binding: UilibFullScreenMessageViewBinding

    var message: String? = null
        set(value) {
            binding.fullScreenMessageViewTitle.text = value
            field = value
        }

    /**
     * Writes the same title view as message without touching the message field, so the two
     * properties can disagree.
     */
    var messageStringResId: Int = 0
        set(value) {
            binding.fullScreenMessageViewTitle.text = context.getString(value)
            field = value
        }

    var icon: Drawable? = null
        set(value) {
            binding.fullScreenMessageViewImage.setImageDrawable(value)
            field = value
        }

    var iconTint: Int = Color.LTGRAY
        set(value) {
            binding.fullScreenMessageViewImage.setColorFilter(value, PorterDuff.Mode.SRC_IN)
            field = value
        }

    var actionButtonTint: Int = Color.LTGRAY
        set(value) {
            binding.fullScreenMessageViewActionButton.setTextColor(value)
            field = value
        }

    /**
     * Unlike actionButtonLabel, this setter changes only the text and leaves the button's
     * visibility as it is.
     */
    var actionButtonStringResId: Int = 0
        set(value) {
            binding.fullScreenMessageViewActionButton.text = context.getString(value)
            field = value
        }

    var actionButtonLabel: String? = null
        set(value) {
            binding.fullScreenMessageViewActionButton.text = value
            // A null or empty label hides the button with GONE, removing its space; any other
            // label shows it.
            binding.fullScreenMessageViewActionButton.visibility =
                if (value.isNullOrEmpty()) GONE else VISIBLE
            field = value
        }

    var onActionButtonClickCallback: (() -> Unit)? = null
        set(value) {
            // The listener invokes the callback captured at the time it was set; a null callback
            // leaves a listener that does nothing on click.
            binding.fullScreenMessageViewActionButton.setOnClickListener { value?.invoke() }
            field = value
        }

    init {
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.uilib_full_screen_message_view,
            this, false
        )
        // The layout is inflated without attaching and then added, so inflate holds the layout's
        // own root rather than this view and can be cast to ConstraintLayout for the binding.
        addView(inflate)
        // Remembers the id of the view that could not be found
        var missingId = R.id.full_screen_message_view_action_button
        // missingId moves ahead before each lookup, so a null result reports the first missing
        // child.
        val found: UilibFullScreenMessageViewBinding? = run {
            val actionButton = ViewBindings.findChildViewById<Button>(
                inflate, R.id.full_screen_message_view_action_button
            ) ?: return@run null
            missingId = R.id.full_screen_message_view_image
            val image = ViewBindings.findChildViewById<ImageView>(
                inflate, R.id.full_screen_message_view_image
            ) ?: return@run null
            missingId = R.id.full_screen_message_view_title
            val title = ViewBindings.findChildViewById<TextView>(
                inflate, R.id.full_screen_message_view_title
            ) ?: return@run null
            UilibFullScreenMessageViewBinding(inflate as ConstraintLayout, actionButton, image, title)
        }
        binding = found ?: throw NullPointerException(
            "Missing required view with ID: " + inflate.resources.getResourceName(missingId)
        )
        // This must run after binding is assigned, because the setters below write to bound views.
        // Indices 0 to 4 are positions in ThemeAttrs.quintAttrIds, and only attributes that have a
        // value are applied.
        context.theme.obtainStyledAttributes(
            attrs, ThemeAttrs.quintAttrIds,
            0, R.style.UiLib_FullScreenMessageView
        ).apply {
            try {
                if (hasValue(4)) {
                    message = getString(4) ?: ""
                }
                if (hasValue(2)) {
                    // An icon attribute that resolves to a null drawable aborts construction with
                    // IllegalArgumentException.
                    icon = context.getDrawable(getResourceId(2, -1))
                        ?: throw IllegalArgumentException(
                            "Internal error, drawable returned from resources is null "
                        )
                }
                if (hasValue(3)) {
                    // OR-ing with 0xFF000000 forces full opacity, so a tint of 0x80336699 becomes
                    // 0xFF336699. The second argument is getColor's default.
                    iconTint = 0xFF000000.toInt() or
                            getColor(3, 0xFFFF0000.toInt())
                }
                if (hasValue(0)) {
                    actionButtonLabel = getString(0) ?: ""
                }
                if (hasValue(1)) {
                    actionButtonTint = 0xFF000000.toInt() or
                            getColor(1, 0xFFFF0000.toInt())
                }
            } finally {
                recycle()
            }
        }
    }
}
