/*
 * Click handler for step buttons beside an enhanced seek bar: direction 0 lowers the inner
 * SeekBar's progress by one, and any other direction raises it by one, never moving past 0 or the
 * bar's max.
 */
package app.colorpicker;

import android.view.View;
import android.widget.SeekBar;

import binding.EnhancedSeekBarBinding;

import net.garvotec.android.commons.colors.views.EnhancedSeekBarView;

public final class SeekBarStepListener implements View.OnClickListener {

    public final EnhancedSeekBarView seekBar;
    public final int direction;

    public SeekBarStepListener(EnhancedSeekBarView seekBar, int i) {
        this.direction = i;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        switch (direction) {
            case 0: {
                int progress = ((SeekBar) seekBar.getViewBinding().getEsbSeekBar()).getProgress();
                // Stops at the lower end: progress 5 becomes 4, and 0 stays 0.
                if (progress > 0) {
                    ((SeekBar) seekBar.getViewBinding().getEsbSeekBar()).setProgress(progress - 1);
                }
                return;
            }
            default: {
                int progress = ((SeekBar) seekBar.getViewBinding().getEsbSeekBar()).getProgress();
                EnhancedSeekBarBinding binding = seekBar.getViewBinding();
                // Max is read at click time; with max 100, progress 99 becomes 100 and 100 stays
                // put.
                if (progress < ((SeekBar) binding.getEsbSeekBar()).getMax()) {
                    ((SeekBar) binding.getEsbSeekBar()).setProgress(progress + 1);
                }
                return;
            }
        }
    }
}
