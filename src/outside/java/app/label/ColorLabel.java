/*
 * Click handler that writes a fixed text into the clicked TextView and picks black or white text
 * from the stored colour index.
 */
package app.label;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.garvotec.android.commons.dialogs.ColorPickerActivity;

import colorpicker.listeners.ViewClickHandler;

public final class ColorLabel implements ViewClickHandler {

    public final int colorIndex;
    public final String text;

    /**
     * Both constructors set the same two final fields; only the argument order differs.
     */
    public ColorLabel(int colorIndex, String text) {
        this.colorIndex = colorIndex;
        this.text = text;
    }
    @Override
    public void handleClick(View v) {
        // The clicked view must be a TextView, or the cast throws ClassCastException.
        TextView t = (TextView) v;
        t.setText(text);
        // Dark text on bright colors, light text on dark ones.
        t.setTextColor(ColorPickerActivity.colorToHsv(colorIndex)[2] > 0.5 ? Color.BLACK : Color.WHITE);
    }

    public ColorLabel(ColorPickerActivity activity, String text, int colorIndex) {
        this.text = text;
        this.colorIndex = colorIndex;
    }
}
