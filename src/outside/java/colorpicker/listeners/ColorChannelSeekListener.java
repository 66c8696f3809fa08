/*
 * Applies a slider move to the colour picker's working colour. While the activity's updatesEnabled
 * flag is set, the mode of the attached ColorSwatchClickHandler chooses which ARGB or HSV
 * component of currentColor the new value replaces. The preview and the value label are refreshed
 * on every change, even with updates disabled. This lets ColorPickerTabListener position sliders
 * without their values being written back into the colour. Touch start and stop are ignored.
 */
package colorpicker.listeners;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import net.garvotec.android.commons.dialogs.ColorPickerActivity;

public final class ColorChannelSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ColorLabelFormatter formatter;
    public final ColorPickerActivity pickerActivity;
    public final TextView valueLabel;
    public final ColorSwatchClickHandler swatchHandler;

    @Override
    public void onProgressChanged(SeekBar seekBar, int newValue, boolean z) {
        ColorPickerActivity colorPickerActivity = pickerActivity;
        // ColorPickerTabListener clears this flag while it calls setProgress, so those
        // programmatic moves skip the colour rewrite below.
        if (colorPickerActivity.updatesEnabled) {
            ColorSwatchClickHandler handler = this.swatchHandler;
            // Mode mapping: 0 green, 1 blue, 2 and 3 alpha, 7 hue, 8 saturation, 9 value; any
            // other mode sets red.
            switch (handler.mode) {
                case 0: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    int handlerActivityColor = handlerActivity.currentColor;
                    // Red and blue are read from the current colour; alpha comes from currentAlpha
                    // rather than currentColor's own alpha byte.
                    handlerActivity.currentColor = Color.argb(handlerActivity.currentAlpha, Color.red(handlerActivityColor), newValue, Color.blue(handlerActivity.currentColor));
                    break;
                }
                case 1: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    int handlerActivityColor = handlerActivity.currentColor;
                    handlerActivity.currentColor = Color.argb(handlerActivity.currentAlpha, Color.red(handlerActivityColor), Color.green(handlerActivity.currentColor), newValue);
                    break;
                }
                case 2: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    // Alpha is kept in currentAlpha so every other branch rebuilds the colour with
                    // it; only the alpha branches also call selectColor with the result.
                    handlerActivity.currentAlpha = newValue;
                    int handlerActivityColor = handlerActivity.currentColor;
                    handlerActivity.currentColor = Color.argb(newValue, Color.red(handlerActivityColor), Color.green(handlerActivity.currentColor), Color.blue(handlerActivity.currentColor));
                    handlerActivity.selectColor(handlerActivity.currentColor);
                    break;
                }
                case 3: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    handlerActivity.currentAlpha = newValue;
                    int handlerActivityColor = handlerActivity.currentColor;
                    handlerActivity.currentColor = Color.argb(newValue, Color.red(handlerActivityColor), Color.green(handlerActivity.currentColor), Color.blue(handlerActivity.currentColor));
                    handlerActivity.selectColor(handlerActivity.currentColor);
                    break;
                }
                case 7: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    float[] hsv = ColorPickerActivity.toHsv(handlerActivity.currentColor);
                    // Slider range 0..255 is scaled to hue degrees, e.g. 255 gives 360 and 128
                    // gives about 180.7.
                    hsv[0] = newValue * 360.0f / 255.0f;
                    // HSVToColor applies currentAlpha, so changing hue keeps the chosen
                    // transparency.
                    handlerActivity.currentColor = Color.HSVToColor(handlerActivity.currentAlpha, hsv);
                    break;
                }
                case 8: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    float[] hsv = ColorPickerActivity.toHsv(handlerActivity.currentColor);
                    // Saturation and value are fractions of 255, e.g. 255 gives 1.0 and 51 gives
                    // 0.2.
                    hsv[1] = newValue / 255.0f;
                    handlerActivity.currentColor = Color.HSVToColor(handlerActivity.currentAlpha, hsv);
                    break;
                }
                case 9: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    float[] hsv = ColorPickerActivity.toHsv(handlerActivity.currentColor);
                    hsv[2] = newValue / 255.0f;
                    handlerActivity.currentColor = Color.HSVToColor(handlerActivity.currentAlpha, hsv);
                    break;
                }
                // Fallback branch, reached by mode 4, 5, 6 or any unlisted mode, replaces the red
                // channel.
                default: {
                    ColorPickerActivity handlerActivity = handler.activity;
                    int handlerActivityColor = handlerActivity.currentColor;
                    handlerActivity.currentColor = Color.argb(handlerActivity.currentAlpha, newValue, Color.green(handlerActivityColor), Color.blue(handlerActivity.currentColor));
                    break;
                }
            }
        }
        // Sits outside the updatesEnabled check so the preview follows currentColor whatever the
        // flag.
        colorPickerActivity.updateColorPreview(colorPickerActivity.currentColor);
        // The label shows the raw slider value through the formatter, not the derived colour
        // component.
        this.valueLabel.setText(this.formatter.formatValue(newValue));
    }

    public ColorChannelSeekListener(ColorPickerActivity pickerActivity, ColorSwatchClickHandler swatchHandler, TextView valueLabel, ColorLabelFormatter formatter) {
        this.pickerActivity = pickerActivity;
        this.swatchHandler = swatchHandler;
        this.valueLabel = valueLabel;
        this.formatter = formatter;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
