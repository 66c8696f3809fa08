/*
 * Pushes one channel of a ColorModel into one seek bar, chosen by a fixed mode number. Modes 0 and
 * 1 give alpha, and 2 to 4 give blue, red and green taken from the ARGB built from alpha and hsv.
 * Mode 5 gives hue, 6 saturation, and any other value.
 */
package app.colorpicker

import android.graphics.Color
import net.garvotec.android.commons.colors.views.EnhancedSeekBarView

class SeekBarColorListener(private val seekBarView: EnhancedSeekBarView, private val mode: Int) :
        (ColorModel) -> Unit {

    override fun invoke(colorModel: ColorModel) {
        when (mode) {
            0 -> seekBarView.updateProgress(colorModel.alpha)
            1 -> seekBarView.updateProgress(colorModel.alpha)
            2 -> seekBarView.updateProgress(Color.blue(Color.HSVToColor(colorModel.alpha, colorModel.hsv)))
            3 -> seekBarView.updateProgress(Color.red(Color.HSVToColor(colorModel.alpha, colorModel.hsv)))
            4 -> seekBarView.updateProgress(Color.green(Color.HSVToColor(colorModel.alpha, colorModel.hsv)))
            // hsv holds hue, saturation and value in this order
            5 -> seekBarView.updateProgress(colorModel.hsv[0].toInt())
            // Saturation and value lie in 0..1 and are scaled to 0..255, then truncated, so 0.5
            // gives 127.
            6 -> seekBarView.updateProgress((255f * colorModel.hsv[1]).toInt())
            else -> seekBarView.updateProgress((255f * colorModel.hsv[2]).toInt())
        }
    }
}
