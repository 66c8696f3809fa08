/*
 * Lists the colour picker's four input modes, each tied to the resource id of its panel view and
 * the id of the button that selects it.
 */
package app.colorpicker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import net.garvotec.android.apps.barometer.R;

public enum PanelMode {
    HSV(R.id.mode_panel_hsv, R.id.buttonHsv),
    RGB(R.id.mode_panel_rgb, R.id.buttonRgb),
    HEX(R.id.mode_panel_hex, R.id.buttonHex),
    PALETTE(R.id.mode_panel_palette, R.id.buttonPalette);

    /**
     * Cached once from values(), so getEntries returns one shared list in the order HSV, RGB, HEX,
     * PALETTE.
     */
    private static final EnumEntries<PanelMode> entries = EnumEntriesKt.enumEntries(values());
    private final int viewId;
    private final int buttonId;

    PanelMode(int viewId, int buttonId) {
        this.viewId = viewId;
        this.buttonId = buttonId;
    }


    public final int getViewId() {
        return viewId;
    }

    public final int getButtonId() {
        return buttonId;
    }


    public static EnumEntries<PanelMode> getEntries() {
        return entries;
    }
}
