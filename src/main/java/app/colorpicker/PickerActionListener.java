/*
 * Click handler whose fixed action code decides what a picker button does: 0 calls the cancel
 * callback, 1 passes the picker's current colour to the selection callback, and any other code
 * sets the colour to 0. With no callback set, actions 0 and 1 do nothing.
 */
package app.colorpicker;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PickerActionListener implements View.OnClickListener {

    public final int action;

    public PickerActionListener(ColorPickerView colorPicker, int i) {
        this.action = i;
        this.colorPicker = colorPicker;
    }

    public final ColorPickerView colorPicker;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                Function0 cancelledCallback = this.colorPicker.onCancelledCallback;
                if (cancelledCallback != null) {
                    cancelledCallback.invoke();
                    return;
                } else {
                    return;
                }
            case 1:
                ColorPickerView picker = this.colorPicker;
                Function1 selectedCallback = picker.onColorSelectedCallback;
                if (selectedCallback != null) {
                    // The colour is read at click time, so it reflects every edit made before the
                    // click.
                    int color = picker.getColor();
                    selectedCallback.invoke(color);
                    return;
                } else {
                    return;
                }
            default:
                // As an ARGB int, 0 is fully transparent black.
                this.colorPicker.setColor(0);
        }
    }
}
