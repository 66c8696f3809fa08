/*
 * Long-press handler that passes its stored index to the activity's selectColor and then switches
 * the tab host to tab 0.
 */
package colorpicker.listeners;

import android.view.View;

import net.garvotec.android.commons.dialogs.ColorPickerActivity;

public final class PresetLongClickListener implements View.OnLongClickListener {
    public final int presetIndex;
    public final ColorPickerActivity activity;

    public PresetLongClickListener(ColorPickerActivity activity, int index) {
        this.activity = activity;
        presetIndex = index;
    }

    @Override
    public boolean onLongClick(View v) {
        int presetIndex = this.presetIndex;
        activity.selectColor(presetIndex);
        activity.tabHost.setCurrentTab(0);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
