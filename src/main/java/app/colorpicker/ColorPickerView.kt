/*
 * Hosts a colour picker inside this FrameLayout: init inflates the layout, finds each required
 * child (failing at construction if one is missing), and wires tab buttons, seek bars, the colour
 * table, the hex field and the action buttons. All controls share one ColorModel. Input from the
 * seek bars and the table goes to ColorChannelListener objects that hold this view. Model changes
 * are handed to a ColorUpdateListener, which carries the per-bar SeekBarColorListener updaters,
 * the hex field and the table. One mode panel is visible at a time, switched by setTabSelected,
 * and getColor rebuilds the ARGB value from the model on each call.
 */
package app.colorpicker

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import galtarex.Logger2
import galtarex.CallbackAdapter
import bindings.ColorPickerBinding
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.colors.views.ColorTableView
import net.garvotec.android.commons.colors.views.EnhancedSeekBarView
import themes.ThemedContext
import updates.ColorUpdateListener
import viewext.setVisible
import views.ViewFinder

class ColorPickerView(context: ThemedContext) :
    FrameLayout(context, null, 0) {

    @JvmField
    var onCancelledCallback: (() -> Unit)? = null
    @JvmField
    var onColorSelectedCallback: ((Int) -> Unit)? = null

    /**
     * As a val it is never replaced, so the listeners attached to it in init stay bound for the
     * view's lifetime, and all colour changes go through mutating it.
     */
    @JvmField
    val colorModel = ColorModel()

    /**
     * Assigned once in init, and later code reaches the cancel, OK and transparent buttons through
     * it.
     */
    val controls: ColorPickerBinding

    init {
        // attachToRoot is false, so the inflated root gets this FrameLayout's layout params but is
        // attached only by the explicit addView that follows.
        val view = LayoutInflater.from(context).inflate(R.layout.view_color_picker, this, false)
        addView(view)

        // Required views that are missing from the inflated layout are reported by their resource name
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Containers looked up without missingView may be null, and nothing checks them; only the
        // lookups that end in missingView fail fast.
        val bottomButtonsContainer =
            ViewFinder.findChildViewById(view, R.id.bottomButtonsContainer) as LinearLayout?
        val cancelButton = ViewFinder.findChildViewById(view, R.id.buttonCancel) as Button?
            ?: missingView(view, R.id.buttonCancel)
        val hexTab = ViewFinder.findChildViewById(view, R.id.buttonHex) as Button?
            ?: missingView(view, R.id.buttonHex)
        val hsvTab = ViewFinder.findChildViewById(view, R.id.buttonHsv) as Button?
            ?: missingView(view, R.id.buttonHsv)
        val okButton = ViewFinder.findChildViewById(view, R.id.buttonOk) as Button?
            ?: missingView(view, R.id.buttonOk)
        val paletteTab = ViewFinder.findChildViewById(view, R.id.buttonPalette) as Button?
            ?: missingView(view, R.id.buttonPalette)
        val rgbTab = ViewFinder.findChildViewById(view, R.id.buttonRgb) as Button?
            ?: missingView(view, R.id.buttonRgb)
        val transparentButton = ViewFinder.findChildViewById(view, R.id.buttonTransparent) as Button?
            ?: missingView(view, R.id.buttonTransparent)
        val colorPreview = ViewFinder.findChildViewById(view, R.id.colorPreview) as TextView?
            ?: missingView(view, R.id.colorPreview)
        val controlsContainer = ViewFinder.findChildViewById(view, R.id.controlsContainer) as ScrollView?
        val modePanelHex = ViewFinder.findChildViewById(view, R.id.mode_panel_hex) as ConstraintLayout?
            ?: missingView(view, R.id.mode_panel_hex)
        val hexLabel = ViewFinder.findChildViewById(modePanelHex, R.id.hexLabel) as TextView?
            ?: missingView(modePanelHex, R.id.hexLabel)
        // hexValue and colorTable work both ways: the update button and the table's callback read
        // from them, and both are also handed to ColorUpdateListener as targets of model changes.
        val hexValue = ViewFinder.findChildViewById(modePanelHex, R.id.hexValue) as EditText?
            ?: missingView(modePanelHex, R.id.hexValue)
        val hexValueUpdateButton = ViewFinder.findChildViewById(modePanelHex, R.id.hexValueUpdateButton) as Button?
            ?: missingView(modePanelHex, R.id.hexValueUpdateButton)
        val modePanelHsv = ViewFinder.findChildViewById(view, R.id.mode_panel_hsv) as LinearLayout?
            ?: missingView(view, R.id.mode_panel_hsv)
        val seekBarAlpha1 = ViewFinder.findChildViewById(modePanelHsv, R.id.seekBarAlpha1) as EnhancedSeekBarView?
            ?: missingView(modePanelHsv, R.id.seekBarAlpha1)
        val seekBarHue = ViewFinder.findChildViewById(modePanelHsv, R.id.seekBarHue) as EnhancedSeekBarView?
            ?: missingView(modePanelHsv, R.id.seekBarHue)
        val seekBarLightness = ViewFinder.findChildViewById(modePanelHsv, R.id.seekBarLightness) as EnhancedSeekBarView?
            ?: missingView(modePanelHsv, R.id.seekBarLightness)
        val seekBarSaturation = ViewFinder.findChildViewById(modePanelHsv, R.id.seekBarSaturation) as EnhancedSeekBarView?
            ?: missingView(modePanelHsv, R.id.seekBarSaturation)
        val modePanelPalette = ViewFinder.findChildViewById(view, R.id.mode_panel_palette) as FrameLayout?
            ?: missingView(view, R.id.mode_panel_palette)
        val colorTable = ViewFinder.findChildViewById(modePanelPalette, R.id.colorTable) as ColorTableView?
            ?: missingView(modePanelPalette, R.id.colorTable)
        val modePanelRgb = ViewFinder.findChildViewById(view, R.id.mode_panel_rgb) as LinearLayout?
            ?: missingView(view, R.id.mode_panel_rgb)
        val seekBarAlpha2 = ViewFinder.findChildViewById(modePanelRgb, R.id.seekBarAlpha2) as EnhancedSeekBarView?
            ?: missingView(modePanelRgb, R.id.seekBarAlpha2)
        val seekBarBlue = ViewFinder.findChildViewById(modePanelRgb, R.id.seekBarBlue) as EnhancedSeekBarView?
            ?: missingView(modePanelRgb, R.id.seekBarBlue)
        val seekBarGreen = ViewFinder.findChildViewById(modePanelRgb, R.id.seekBarGreen) as EnhancedSeekBarView?
            ?: missingView(modePanelRgb, R.id.seekBarGreen)
        val seekBarRed = ViewFinder.findChildViewById(modePanelRgb, R.id.seekBarRed) as EnhancedSeekBarView?
            ?: missingView(modePanelRgb, R.id.seekBarRed)
        // previewContainer may be null and goes into the binding as it is.
        val previewContainer = ViewFinder.findChildViewById(view, R.id.previewContainer) as FrameLayout?
        val topButtonsView = ViewFinder.findChildViewById(view, R.id.topButtons) as LinearLayout?

        controls = ColorPickerBinding(
            view,
            cancelButton,
            okButton,
            transparentButton,
            colorPreview,
            previewContainer,
            0
        )

        // Starts on the HSV panel, but this call only sets panel visibility, so no tab button is
        // marked selected until one is clicked.
        setTabSelected(PanelMode.HSV)

        // Pairs each PanelMode with its tab button, found by buttonId in PanelMode.values() order,
        // and the capacity equals the number of modes.
        val modeButtonsMap = ArrayList<Pair<PanelMode, Button>>(PanelMode.values().size)
        for (modePanel in PanelMode.values()) {
            val button = findViewById<Button>(modePanel.buttonId)
            modeButtonsMap.add(modePanel to button)
        }
        // Each listener gets the full list so a click can clear the selected state of every other
        // tab, and its arguments match those of onTabClicked.
        for ((mode, button) in modeButtonsMap) {
            button.setOnClickListener(ModeButtonClickListener(this, mode, modeButtonsMap, button))
        }

        // Each bar's input code here is one more than the mode its SeekBarColorListener uses
        // below, for example alpha1 is 1 here and 0 there, blue 3 and 2, lightness 8 and 7, while
        // code 0 goes to the colour table.
        val seekBarListeners = mapOf(
            seekBarAlpha1 to ColorChannelListener(this, 1),
            seekBarAlpha2 to ColorChannelListener(this, 2),
            seekBarBlue to ColorChannelListener(this, 3),
            seekBarRed to ColorChannelListener(this, 4),
            seekBarGreen to ColorChannelListener(this, 5),
            seekBarHue to ColorChannelListener(this, 6),
            seekBarSaturation to ColorChannelListener(this, 7),
            seekBarLightness to ColorChannelListener(this, 8)
        )

        for ((seekBarView, listener) in seekBarListeners) {
            // The cast is checked only against the erased one-argument function type, so an
            // adapter that is not a function fails here during construction.
            seekBarView.onProgressChangedCallback = CallbackAdapter(listener, 1) as (Int) -> Unit
        }

        // Modes 0 and 1 both push alpha, so the HSV and RGB alpha bars are given the same value.
        val modelChangeListeners = arrayOf<(ColorModel) -> Unit>(
            SeekBarColorListener(seekBarAlpha1, 0),
            SeekBarColorListener(seekBarAlpha2, 1),
            SeekBarColorListener(
                seekBarBlue,
                2
            ), SeekBarColorListener(seekBarRed, 3),
            SeekBarColorListener(seekBarGreen, 4),
            SeekBarColorListener(
                seekBarHue,
                5
            ), SeekBarColorListener(seekBarSaturation, 6),
            SeekBarColorListener(
                seekBarLightness,
                7
            )
        )

        // Assigned before the first setColor, so any notification that call makes can reach the
        // bars, hex field and table through it.
        colorModel.listener = ColorUpdateListener(
            modelChangeListeners,
            this,
            hexValue,
            colorTable,
            2
        )
        // Palette picks use input code 0, which no seek bar shares.
        colorTable.onColorSelectedCallback =
                ColorChannelListener(this, 0) as (Int) -> Unit
        // Black is the starting colour until a caller uses setColor.
        colorModel.setColor(Color.BLACK)
        (controls.cancelButton as Button).setOnClickListener(
                PickerActionListener(
            this,
            0
        )
            )

        (controls.okButton as Button).setOnClickListener(
                PickerActionListener(
            this,
            1
        )
            )

        (controls.transparentButton as Button).setOnClickListener(
                PickerActionListener(
            this,
            2
        )
            )

        // Hue shows degrees, so 120 reads "120°". Lightness, saturation and both alpha bars show
        // the bare number, and the RGB bars keep the view's own formatter.
        seekBarLightness.valueFormatter = { it.toString() }
        seekBarSaturation.valueFormatter = { it.toString() }
        seekBarAlpha1.valueFormatter = { it.toString() }
        seekBarAlpha2.valueFormatter = { it.toString() }
        seekBarHue.valueFormatter = { "$it°" }

        hexValueUpdateButton.setOnClickListener {
            // LiveClickListener kind 7: an unreadable text is logged and leaves the colour as it is.
            val colorHexCode = hexValue.text.toString()
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a few colour names, so
                // "#80FF0000" gives half-transparent red. Other text throws before the keyboard is
                // hidden, so the keyboard stays open for correction.
                colorModel.setColor(Color.parseColor(colorHexCode))
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(hexValue.windowToken, 0)
            } catch (e: Throwable) {
                Logger2.errorWithThrowable(e, "Error while parsing `$colorHexCode`")
            }
        }
    }

    /**
     * Hides the soft keyboard, then shows the chosen tab's panel and makes each other panel
     * INVISIBLE rather than GONE, so hidden panels still take up layout space.
     */
    private fun setTabSelected(tab: PanelMode) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
        for (alphaPanelTab in PanelMode.values()) {
            // A missing panel throws IllegalArgumentException, with its id printed as eight hex
            // digits together with the tab name.
            val view = findViewById<View>(alphaPanelTab.viewId)
                ?: throw IllegalArgumentException(
                    String.format(
                        "Unable to find view 0x%08x for tab %s",
                        alphaPanelTab.viewId, alphaPanelTab.name
                    )
                )
            view.visibility = if (tab == alphaPanelTab) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Built fresh from alpha and hsv on each call, so alpha 255 with hsv [0, 1, 1] gives opaque
     * red 0xFFFF0000.
     */
    fun getColor(): Int {
        return Color.HSVToColor(colorModel.alpha, colorModel.hsv)
    }

    /**
     * Runs on every attach, so a changed font scale or resource value is picked up the next time
     * the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val configuration = resources.configuration
        // Cancel is shown only at a font scale of 1 or below and when
        // color_picker_cancel_button_visible is true, so at 1.3 it is hidden whatever the resource
        // says.
        val fontScale = configuration.fontScale

        (controls.cancelButton as Button).setVisible(fontScale <= 1 && resources.getBoolean(R.bool.color_picker_cancel_button_visible))
    }

    /**
     * Goes through the model like every other input, so the controls learn of the new colour from
     * the model's listener.
     */
    fun setColor(@ColorInt colorValue: Int) {
        colorModel.setColor(colorValue)
    }

    companion object {
        /**
         * Shows the panel for mode, then marks only the clicked button as selected by comparing
         * each list entry with it.
         */
        @JvmStatic
        fun onTabClicked(
            colorPickerView: ColorPickerView,
            mode: PanelMode,
            modeButtonsMap: ArrayList<Pair<PanelMode, Button>>,
            button: Button
        ) {
            colorPickerView.setTabSelected(mode)
            for ((_, value) in modeButtonsMap) {
                value.isSelected = value == button
            }
        }
    }
}
