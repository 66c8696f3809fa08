/*
 * Mutable colour state shared by picker controls: alpha, starting at 255, plus hue, saturation and
 * value in hsv, with one optional listener called after changes.
 */
package app.colorpicker;

import android.graphics.Color;

import colorui.ColorModelListener;

public final class ColorModel {
    public final float[] hsv;
    public ColorModelListener listener;
    public int alpha;

    public ColorModel() {
        this.hsv = new float[3];
        this.alpha = 255;
    }

    public final void notifyListener() {
        ColorModelListener listener;
        if (this.listener != null) {
            listener = this.listener;
            listener.invoke(this);
        }
    }

    /**
     * Notifies twice, first when alpha is new but hsv still holds the old colour, then after hsv
     * is updated.
     */
    public final void setColor(int color) {
        this.alpha = Color.alpha(color);
        this.notifyListener();
        Color.colorToHSV(color, this.hsv);
        this.notifyListener();
    }
}
