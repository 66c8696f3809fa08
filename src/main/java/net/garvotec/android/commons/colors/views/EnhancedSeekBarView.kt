package net.garvotec.android.commons.colors.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.EnhancedSeekBarBinding
import data.EnhancedSeekBarChangeListener
import net.garvotec.android.apps.barometer.R
import app.about.ThemeAttrs
import views.ViewFinder

class EnhancedSeekBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs, 0) {

    /**
     * Callback for when value of this view changes.
     */
    var onProgressChangedCallback: ((Int) -> Unit)? = null

    /**
     * Formats the progress value shown next to the seek bar.
     */
    var valueFormatter: (Int) -> String = { progress: Int -> "$progress" }

    /** Holds the views of the inflated layout. */
    val viewBinding: EnhancedSeekBarBinding

    /**
     * The label that gets shown on the device. This is a read/write property.
     */
    var label: CharSequence
        get() = (viewBinding.esbLabel as TextView).text
        set(value) {
            (viewBinding.esbLabel as TextView).text = value
        }

    /**
     * Maximum value the seekbar may have. This is a read/write property.
     */
    var maxValue: Int
        get() = (viewBinding.esbSeekBar as SeekBar).max
        set(value) {
            (viewBinding.esbSeekBar as SeekBar).max = value
        }

    init {
        // Inflating with this as root attaches the children to this view, so the lookups below
        // search this view.
        LayoutInflater.from(context).inflate(R.layout.view_enhanced_seek_bar, this)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val buttonMinus = ViewFinder.findChildView<Button>(this, R.id.buttonMinus)
            ?: throw missingView(R.id.buttonMinus)
        val buttonPlus = ViewFinder.findChildView<Button>(this, R.id.buttonPlus)
            ?: throw missingView(R.id.buttonPlus)
        val esbLabel = ViewFinder.findChildView<TextView>(this, R.id.esbLabel)
            ?: throw missingView(R.id.esbLabel)
        val esbSeekBar = ViewFinder.findChildView<SeekBar>(this, R.id.esbSeekBar)
            ?: throw missingView(R.id.esbSeekBar)
        val esbValue = ViewFinder.findChildView<TextView>(this, R.id.esbValue)
            ?: throw missingView(R.id.esbValue)
        // Must be assigned before label and maxValue are set, because their accessors read
        // viewBinding.
        viewBinding = EnhancedSeekBarBinding(this, buttonMinus, buttonPlus, esbLabel, esbSeekBar, esbValue)

        val a = context.obtainStyledAttributes(attrs, ThemeAttrs.pairAttrIds, 0, 0)
        try {
            label = a.getString(0) ?: ""
            // Defaults to 255 when the attribute is absent.
            maxValue = a.getInt(1, 255)
        } finally {
            a.recycle()
        }

        esbSeekBar.setOnSeekBarChangeListener(EnhancedSeekBarChangeListener(this, 1))

        // Keeps progress at 0 or above; a tap at 0 does nothing. A step is reported to the
        // callback as a drag is (the seek bar's listener reports only moves made by a finger).
        buttonMinus.setOnClickListener {
            if (esbSeekBar.progress - 1 >= 0) {
                updateProgress(esbSeekBar.progress - 1)
                onProgressChangedCallback?.invoke(esbSeekBar.progress)
            }
        }

        // Keeps progress at max or below; a tap at max does nothing.
        buttonPlus.setOnClickListener {
            if (esbSeekBar.progress + 1 <= esbSeekBar.max) {
                updateProgress(esbSeekBar.progress + 1)
                onProgressChangedCallback?.invoke(esbSeekBar.progress)
            }
        }
    }

    /**
     * Updates the bar and its text together so the shown value always matches the progress.
     */
    fun updateProgress(progress: Int) {
        (viewBinding.esbSeekBar as SeekBar).progress = progress
        (viewBinding.esbValue as TextView).text = valueFormatter(progress)
    }
}
