/*
 * Shows one feature as a title, a description and an icon inflated from view_feature. init
 * inflates the layout into this view, builds the binding from its three children and then applies
 * initial values from styled XML attributes. Each property setter stores the value and at once
 * pushes it into its child view, so the properties and the views stay in step.
 */
package net.garvotec.android.commons.iab.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import databinding.ViewFeatureBinding

import androidx.viewbinding.ViewBindings

import net.garvotec.android.apps.barometer.R

import app.about.ThemeAttrs

/**
 * View representing a feature item.
 */
class FeatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Must be assigned before any setter runs; the property initializers below set their backing
     * fields directly, so they do not touch it.
     */
    private val binding: ViewFeatureBinding

    var title: String = ""
        set(value) {
            field = value
            binding.tvTitle.text = value
        }

    var description: String = ""
        set(value) {
            field = value
            binding.tvDescription.text = value
        }

    var icon: Drawable? = null
        set(value) {
            field = value
            binding.ivIcon.setImageDrawable(value)
        }

    init {

        LayoutInflater.from(context).inflate(R.layout.view_feature, this)
        val ivIcon = ViewBindings.findChildViewById<ImageView>(this, R.id.ivIcon)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.ivIcon))
        val tvDescription = ViewBindings.findChildViewById<TextView>(this, R.id.tvDescription)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvDescription))
        val tvTitle = ViewBindings.findChildViewById<TextView>(this, R.id.tvTitle)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTitle))
        binding = ViewFeatureBinding(this, ivIcon, tvDescription, tvTitle)
        // Indices follow ThemeAttrs.tripleAttrIds: 2 is the title, 0 the description and 1 the
        // icon; absent strings become empty, and the array is recycled even if a setter throws.
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, ThemeAttrs.tripleAttrIds, 0, 0)
        try {
            title = styledAttributes.getString(2) ?: ""
            description = styledAttributes.getString(0) ?: ""
            icon = styledAttributes.getDrawable(1)
        } finally {
            styledAttributes.recycle()
        }
    }
}
