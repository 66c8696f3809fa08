/*
 * A preference row that shows colorValue as a small filled circle with a grey outline in its
 * widget area. Optionally it also shows a marker icon. Callers change colorValue, hasMarker or
 * markerDrawable and then call the public notifyChanged, which rebinds the row and redraws it from
 * those fields.
 */
package net.garvotec.android.commons.preferences

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import net.garvotec.android.apps.barometer.R
import galtarex.DimensionUtils

class ColorPreference(context: Context, attributeSet: AttributeSet? = null) : Preference(context, attributeSet) {

    /**
     * Cyan is shown until a caller sets another colour; the circle uses the full ARGB value, alpha
     * included.
     */
    var colorValue: Int = Color.CYAN

    var hasMarker: Boolean = false

    var markerDrawable: Drawable? = null

    /** Redraws the preference after its colour changed. */
    public override fun notifyChanged() = super.notifyChanged()

    init {
        widgetLayoutResource = R.layout.preference_color
    }

    /**
     * Created once and shared by every bind; the width is DimensionUtils.toPixels(1) pixels.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DimensionUtils.toPixels(1).toFloat()
        color = Color.GRAY
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val imageView = holder.findViewById(R.id.colorPreview) as ImageView
        // The circle is drawn in a posted runnable, so colorValue is read when the runnable runs,
        // not at the moment of binding.
        imageView.post {
            val density = imageView.context.resources.displayMetrics.density
            // The bitmap is 16 density units square. At density 2.0 that is 32×32 px, with the
            // circle centred at (16,16) and a radius of 14 px, leaving 2 px of margin for the
            // outline.
            val bitmap = Bitmap.createBitmap(
                (16 * density).toInt(),
                (16 * density).toInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorValue
                style = Paint.Style.FILL
            }
            canvas.drawCircle(8 * density, 8 * density, 7 * density, paint)
            // The outline is drawn after the fill so it sits on top of the edge of the fill.
            canvas.drawCircle(8 * density, 8 * density, 7 * density, strokePaint)
            imageView.setImageBitmap(bitmap)
        }
        // A disabled preference shows its colour at half opacity; the marker is not dimmed.
        imageView.alpha = if (isEnabled) 1.0f else 0.5f

        val marker = holder.findViewById(R.id.marker) as ImageView
        // The marker needs both the flag and a drawable; if either is missing, it is removed from
        // layout with GONE.
        if (hasMarker && markerDrawable != null) {
            marker.setImageDrawable(markerDrawable)
            marker.visibility = View.VISIBLE
        } else {
            marker.visibility = View.GONE
        }
    }
}
