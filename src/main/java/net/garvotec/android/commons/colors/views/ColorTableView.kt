/*
 * Shows a grid of mini FloatingActionButtons, one per color, and reports taps through
 * onColorSelectedCallback. The view is a vertical LinearLayout of horizontal row layouts, each
 * holding up to numberOfColumns buttons. Setting numberOfColumns or colors clears every row and
 * rebuilds the grid. Setting selectedColor walks the rows and puts a check icon on each button
 * whose tint matches. Property initializers and the init block run in declaration order, so colors
 * already holds its defaults when init sets numberOfColumns and triggers the first build.
 */
package net.garvotec.android.commons.colors.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import galtarex.DimensionUtils
import net.garvotec.android.apps.barometer.R
import app.about.ThemeAttrs

class ColorTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Callback invoked when color is selected by the user.
     */
    var onColorSelectedCallback: ((Int) -> Unit)? = null

    /** Number of columns for the color picker. */
    var numberOfColumns: Int = 5
        set(value) {
            // The rebuild uses the new value passed in, because the backing field is assigned only
            // after the views are rebuilt.
            removeAllViews()
            addColorButtons(context, colors, value)
            field = value
        }

    /** List of colors that populate the color picker. */
    var colors: Array<Int> = arrayOf(
            context.getColor(R.color.md_red_A700),
            context.getColor(R.color.md_pink_A700),
            context.getColor(R.color.md_purple_A700),
            context.getColor(R.color.md_deep_purple_A700),
            context.getColor(R.color.md_indigo_A700),
            context.getColor(R.color.md_blue_A700),
            context.getColor(R.color.md_light_blue_A700),
            context.getColor(R.color.md_cyan_A700),
            context.getColor(R.color.md_teal_A700),
            context.getColor(R.color.md_green_A700),
            context.getColor(R.color.md_light_green_A700),
            context.getColor(R.color.md_lime_A700),
            context.getColor(R.color.md_yellow_A700),
            context.getColor(R.color.md_amber_A700),
            context.getColor(R.color.md_orange_A700),
            context.getColor(R.color.md_deep_orange_A700),
            context.getColor(R.color.md_white_1000),
            context.getColor(R.color.md_grey_500),
            context.getColor(R.color.md_grey_800),
            context.getColor(R.color.md_black_1000)
    )
        set(value) {
            removeAllViews()
            addColorButtons(context, value, numberOfColumns)
            field = value
        }

    /** Currently selected color. */
    var selectedColor: Int = Color.BLACK
        set(value) {
            // The highlight compares against the incoming value, since the field still holds the
            // old color at this point.
            highlightSelectedColor(this, value)
            field = value
        }

    init {
        orientation = VERTICAL

        val a = context.obtainStyledAttributes(attrs, ThemeAttrs.singleAttrIds, 0, 0)
        try {
            // The column count comes from attribute index 0, with 5 as the default. It must be
            // positive, because 0 would make index % numberOfColumns throw ArithmeticException.
            numberOfColumns = a.getInt(0, 5)
        } finally {
            a.recycle()
        }
    }

    fun addColorButtons(context: Context, colors: Array<Int>, numberOfColumns: Int) {
        val margin = DimensionUtils.toPixels(8)
        var currentLayout: LinearLayout? = null
        // A new row starts at every index that is a multiple of the column count. With 20 colors
        // and 5 columns, rows start at 0, 5, 10 and 15, giving four full rows. With 7 columns,
        // rows start at 0, 7 and 14, and the last row holds 6 buttons.
        colors.forEachIndexed { index, color ->
            if (index % numberOfColumns == 0) {
                // A row is added to this view only when the next row begins, so the last row needs
                // the add after the loop.
                if (currentLayout != null) {
                    addView(currentLayout)
                }
                currentLayout = LinearLayout(context)
            }
            (currentLayout ?: throw IllegalArgumentException("Internal error")).addView(FloatingActionButton(context).apply {
                backgroundTintList = ColorStateList.valueOf(color)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(margin, margin, margin, margin)
                }
                size = FloatingActionButton.SIZE_MINI
                // Each listener captures its own color value when the button is built.
                setOnClickListener { onColorSelectedCallback?.invoke(color) }
            })
        }
        if (currentLayout != null) {
            addView(currentLayout)
        }
    }

    fun highlightSelectedColor(layout: LinearLayout, selectedColor: Int) {
        for (i in 0 until layout.childCount) {
            // Rows are nested LinearLayouts, so the method recurses into them to reach the
            // buttons.
            when (val view = layout.getChildAt(i)) {
                is LinearLayout -> {
                    highlightSelectedColor(view, selectedColor)
                }
                is FloatingActionButton -> {
                    // The color is read back from the button's tint. A null tint list gives null,
                    // which never equals selectedColor.
                    val color = view.backgroundTintList?.getColorForState(ENABLED_STATE_SET, Color.TRANSPARENT)
                    val isSelected = color == selectedColor
                    if (isSelected) {
                        view.setImageDrawable(context.getDrawable(R.drawable.ic_check_white_24dp))
                        val hsv = FloatArray(3)
                        Color.colorToHSV(selectedColor, hsv)
                        // Uses HSV brightness to pick the check color. Black has a value of 0, so
                        // it gets a white check; pure white and pure yellow have a value of 1.0,
                        // at or above 0.97, so they get a black check.
                        view.imageTintList = ColorStateList.valueOf(if (hsv[2] < 0.97f) Color.WHITE else Color.BLACK)
                    } else {
                        view.setImageDrawable(null)
                    }
                }
            }
        }
    }
}
