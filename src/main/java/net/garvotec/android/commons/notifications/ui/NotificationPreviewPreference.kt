/*
 * A settings list row that draws a mock of the ongoing notification. setPreview copies the app
 * name, icon, title, text and chart bitmap into fields and calls notifyChanged. The list then
 * calls onBindViewHolder again, which pushes those fields into the row's views. The background and
 * every text and icon tint follow the dark or light theme, and the chart view is shown only when a
 * bitmap is present.
 */
package net.garvotec.android.commons.notifications.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import net.garvotec.android.apps.barometer.R
import preview.TextBinder
import ui.ContextUtils
import app.message.AnnotationListUtil
import notification.NotificationContent

class NotificationPreviewPreference(context: Context?, attrs: AttributeSet?) : Preference(context, attrs) {

    var previewIcon: Drawable? = null

    var chartBitmap: Bitmap? = null

    var appName: String = ""

    var previewTitle: String = ""

    var subtitle: String = ""

    init {
        // The custom layout must contain every view id looked up in onBindViewHolder; the casts
        // there fail if one is missing.
        layoutResource = R.layout.preference_notification_preview
    }

    /**
     * Shows the ongoing notification as it would be posted: [appName] in its header and the
     * icon, title, text and chart of [content].
     */
    fun setPreview(appName: String, content: NotificationContent) {
        this.appName = appName
        previewIcon = ContextCompat.getDrawable(context, content.notificationIcon)
        previewTitle = content.notificationTitle
        subtitle = content.notificationText
        chartBitmap = content.notificationBitmap
        // Asks the list to rebind the row, because the fields set above reach the views only in
        // onBindViewHolder.
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        // With a null holder there is nothing to bind, and the row keeps whatever it last showed.
        if (holder != null) {
            val container = holder.findViewById(com.karumi.dexter.R.id.container) as ConstraintLayout
            container.setBackgroundResource(
                if (ContextUtils.isDarkTheme(context)) {
                    R.drawable.bg_round_rectangle_dark_theme
                } else {
                    R.drawable.bg_round_rectangle_light_theme
                }
            )

            // One colour, white on dark and black on light, is applied to the icon, the arrow and
            // all five text views.
            val isDarkTheme = ContextUtils.isDarkTheme(context)
            val color = if (isDarkTheme) Color.WHITE else Color.BLACK

            holder.findViewById(R.id.notificationPreviewIcon)
                .let { it as ImageView }
                .apply {
                    setImageDrawable(previewIcon)
                    // The tint recolours the drawable from content.notificationIcon, whatever its
                    // own colours are.
                    imageTintList = ColorStateList.valueOf(color)
                }

            holder.findViewById(R.id.arrowDownImageView).let { it as ImageView }.apply {
                imageTintList = ColorStateList.valueOf(color)
            }

            TextBinder.bindText(holder, R.id.notificationPreviewAppName, appName, color)
            TextBinder.bindText(holder, R.id.notificationPreviewTitle, previewTitle, color)
            TextBinder.bindText(holder, R.id.notificationPreviewLine2, subtitle, color)

            val nowText = context.getString(R.string.notification_preview_text_now)
            TextBinder.bindText(holder, R.id.notificationPreviewNow, nowText, color)
            TextBinder.bindText(holder, R.id.notificationPreviewDot, "•", color)

            holder.findViewById(R.id.chartPreview)
                .let { it as ImageView }
                .apply {
                    // A preview without a chart hides the image view instead of leaving the
                    // previous bitmap visible.
                    if (chartBitmap != null) {
                        setImageBitmap(chartBitmap)
                        AnnotationListUtil.setVisible(this, true)
                    } else {
                        AnnotationListUtil.setVisible(this, false)
                    }
                }

            // The container is made visible only after everything inside it has been bound.
            AnnotationListUtil.setVisible(holder.findViewById(com.karumi.dexter.R.id.container), true)
        }
    }
}
