/*
 * Mode-tagged handler that wires Buttons. Modes 4 and 5 attach an ItemClickHandler with mode 5 or
 * 6. Any other mode attaches mode 7 when the activity's optionalButtonEnabled is set, and
 * otherwise hides the button. ColorChannelSeekListener also reads this mode to pick a colour
 * channel.
 */
package colorpicker.listeners;

import android.view.View;
import android.widget.Button;

import handlers.ItemClickHandler;

import net.garvotec.android.commons.dialogs.ColorPickerActivity;

public final class ColorSwatchClickHandler implements ViewClickHandler {
    public final int mode;
    public final ColorPickerActivity activity;

    @Override
    public void handleClick(View view) {
        switch (mode) {
            case 4:
                ((Button) view).setOnClickListener(new ItemClickHandler(this, 5));
                break;
            case 5:
                ((Button) view).setOnClickListener(new ItemClickHandler(this, 6));
                break;
            default:
                // The view must be a Button; any other view throws ClassCastException.
                Button button = (Button) view;
                if (activity.optionalButtonEnabled) {
                    button.setOnClickListener(new ItemClickHandler(this, 7));
                    break;
                } else {
                    // 8 is View.GONE, so the hidden button takes no layout space.
                    button.setVisibility(8);
                    break;
                }
        }
    }

    public ColorSwatchClickHandler(ColorPickerActivity colorPickerActivity, int value) {
        mode = value;
        activity = colorPickerActivity;
    }
}
