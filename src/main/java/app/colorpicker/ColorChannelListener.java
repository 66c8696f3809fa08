/*
 * Callback that takes an integer from a picker control and writes it into the picker's shared
 * ColorModel, with channel choosing which part it replaces; each branch then notifies the model's
 * listener. The model stores colour as alpha plus an HSV array, so the red, green and blue
 * branches convert to an ARGB int, replace one component and convert back. Hue is taken as
 * degrees, while saturation and value are scaled down from 0 to 255.
 */
package app.colorpicker;

import android.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ColorChannelListener implements Function1 {

    public final ColorPickerView picker;
    public final int channel;

    public ColorChannelListener(ColorPickerView picker, int channel) {
        this.channel = channel;
        this.picker = picker;
    }

    // channel selects which part of the picker's color the new value replaces
    @Override
    public final Object invoke(Object o) {
        // The argument must be an Integer; any other type fails the cast.
        int value = (Integer) o;
        switch (channel) {
            // Channel 0 replaces the whole colour, alpha included, through setColor, which
            // notifies the listener twice.
            case 0:
                picker.colorModel.setColor(value);
                return Unit.INSTANCE;
            // Channels 1 and 2 both set only alpha and leave hsv unchanged.
            case 1:
                picker.colorModel.alpha = value;
                picker.colorModel.notifyListener();
                return Unit.INSTANCE;
            case 2:
                picker.colorModel.alpha = value;
                picker.colorModel.notifyListener();
                return Unit.INSTANCE;
            case 3: {
                // blue
                ColorModel colorModel = picker.colorModel;
                // Rebuilds the current colour from HSV so the two untouched components survive:
                // hsv (0, 1, 1) at alpha 255 gives pure red, and blue 128 then gives argb(255,
                // 255, 0, 128), which is stored back as HSV.
                int currentColor = Color.HSVToColor(colorModel.alpha, colorModel.hsv);
                int newColor = Color.argb(colorModel.alpha, Color.red(currentColor), Color.green(currentColor), value);
                Color.colorToHSV(newColor, colorModel.hsv);
                colorModel.notifyListener();
                return Unit.INSTANCE;
            }
            case 4: {
                // red
                ColorModel colorModel = picker.colorModel;
                int currentColor = Color.HSVToColor(colorModel.alpha, colorModel.hsv);
                int newColor = Color.argb(colorModel.alpha, value, Color.green(currentColor), Color.blue(currentColor));
                Color.colorToHSV(newColor, colorModel.hsv);
                colorModel.notifyListener();
                return Unit.INSTANCE;
            }
            case 5: {
                // green
                ColorModel colorModel = picker.colorModel;
                int currentColor = Color.HSVToColor(colorModel.alpha, colorModel.hsv);
                int newColor = Color.argb(colorModel.alpha, Color.red(currentColor), value, Color.blue(currentColor));
                Color.colorToHSV(newColor, colorModel.hsv);
                colorModel.notifyListener();
                return Unit.INSTANCE;
            }
            case 6:
                // Hue is stored unscaled as degrees, unlike saturation and value below.
                picker.colorModel.hsv[0] = value;
                picker.colorModel.notifyListener();
                return Unit.INSTANCE;
            case 7:
                // Maps 0 to 255 onto 0 to 1: 255 gives 1.0, 128 gives about 0.502.
                picker.colorModel.hsv[1] = ((float) value) / 255.0f;
                picker.colorModel.notifyListener();
                return Unit.INSTANCE;
            default:
                // Any channel other than 0 to 7 lands here and sets value, hsv[2], with the same
                // scaling.
                picker.colorModel.hsv[2] = ((float) value) / 255.0f;
                picker.colorModel.notifyListener();
                return Unit.INSTANCE;
        }
    }
}
