/*
 * Click listener that moves a SeekBar's progress by exactly one step, with the direction fixed at
 * construction. The progress stays within 0 and the bar's maximum. Because it goes through
 * setProgress, any OnSeekBarChangeListener on the bar sees the change.
 */
package colorpicker.listeners;

import android.view.View;
import android.widget.SeekBar;

public final class ProgressStepListener implements View.OnClickListener {
    public final SeekBar seekBar;
    public final int mode;

    public ProgressStepListener(SeekBar seekBar, int mode) {
        this.mode = mode;
        this.seekBar = seekBar;
    }

    // Mode 0 steps the progress up by one, any other mode steps it down.
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                int progress = seekBar.getProgress();
                // At the maximum the click is a no-op, so the bar is never pushed past getMax().
                if (progress < seekBar.getMax()) {
                    int increment = progress + 1;
                    seekBar.setProgress(increment);
                }
                break;
            default:
                int decrement = seekBar.getProgress();
                // At 0 nothing happens, so the progress never goes negative.
                if (decrement > 0) {
                    int progress2 = decrement - 1;
                    seekBar.setProgress(progress2);
                }
                break;
        }
    }
}
