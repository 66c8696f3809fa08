package data

import android.widget.SeekBar
import net.garvotec.android.commons.colors.views.EnhancedSeekBarView

/**
 * Kind 1: the seek bar listener of an enhanced seek bar; a move shows the new value and reports a
 * move made by the user to the view's callback.
 */
class EnhancedSeekBarChangeListener(private val view: EnhancedSeekBarView, private val kind: Int) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        view.updateProgress(progress)
        if (fromUser) {
            view.onProgressChangedCallback?.invoke(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
