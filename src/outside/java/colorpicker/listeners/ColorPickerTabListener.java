/*
 * On a tab switch, copies the picker's current colour into the controls of the tab now shown. For
 * "hsv" it refreshes hue, value, saturation and alpha from an HSV conversion. For "rgb" it sets
 * the red, green, blue and alpha sliders and their labels. Any other tab id only redraws the
 * preview. updatesEnabled is cleared for the whole sync and set again at the end.
 */
package colorpicker.listeners;

import android.graphics.Color;
import android.widget.TabHost;

import net.garvotec.android.commons.dialogs.ColorPickerActivity;

public final class ColorPickerTabListener implements TabHost.OnTabChangeListener {
    public final ColorPickerActivity activity;

    public ColorPickerTabListener(ColorPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        ColorPickerActivity activity = this.activity;
        // Must come before the setProgress calls: they fire ColorChannelSeekListener, which skips
        // rewriting currentColor only while this flag is false.
        activity.updatesEnabled = false;
        if (tabId.equals("hsv")) {
            float[] hsv = ColorPickerActivity.toHsv(activity.currentColor);
            activity.updateHueControls(hsv);
            activity.updateValueControls(hsv);
            activity.updateSaturationControls(hsv);
            int progress = activity.currentAlpha;
            activity.hsvAlphaSeekBar.setProgress(progress);
            activity.hsvAlphaText.setText(activity.alphaFormatter.formatValue(progress));
        } else if (tabId.equals("rgb")) {
            int blue = Color.blue(activity.currentColor);
            activity.blueSeekBar.setProgress(blue);
            activity.blueText.setText(Integer.toString(blue));
            int red = Color.red(activity.currentColor);
            activity.redSeekBar.setProgress(red);
            activity.redText.setText(Integer.toString(red));
            int green = Color.green(activity.currentColor);
            activity.greenSeekBar.setProgress(green);
            activity.greenText.setText(Integer.toString(green));
            // Alpha comes from currentAlpha, and its label uses alphaFormatter, while the RGB
            // labels show plain integers.
            int progress = activity.currentAlpha;
            activity.rgbAlphaSeekBar.setProgress(progress);
            activity.rgbAlphaText.setText(activity.alphaFormatter.formatValue(progress));
        }
        activity.updateColorPreview(activity.currentColor);
        activity.updatesEnabled = true;
    }
}
