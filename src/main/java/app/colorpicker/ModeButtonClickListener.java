/*
 * Click handler that captures a picker, a panel mode, the list of mode buttons and the clicked
 * button, and forwards all four to ColorPickerView.onTabClicked, ignoring the view it receives.
 */
package app.colorpicker;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public final class ModeButtonClickListener implements View.OnClickListener {

    public final ColorPickerView owner;
    public final PanelMode mode;
    public final ArrayList buttons;
    public final Button button;

    public ModeButtonClickListener(ColorPickerView owner, PanelMode mode, ArrayList buttons, Button button) {
        this.owner = owner;
        this.mode = mode;
        this.buttons = buttons;
        this.button = button;
    }


    @Override
    public final void onClick(View view) {
        ColorPickerView.onTabClicked(owner, mode, buttons, button);
    }
}
