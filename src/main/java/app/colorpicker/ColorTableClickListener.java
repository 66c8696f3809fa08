/*
 * Click handler for one cell of a colour table that passes its fixed index, not a colour value, to
 * the table's selection callback, and does nothing while no callback is set.
 */
package app.colorpicker;

import android.view.View;

import kotlin.jvm.functions.Function1;

import net.garvotec.android.commons.colors.views.ColorTableView;

public final class ColorTableClickListener implements View.OnClickListener {

    public final int colorIndex;

    public final ColorTableView table;

    public ColorTableClickListener(ColorTableView table, int i) {
        this.table = table;
        this.colorIndex = i;
    }

    @Override
    public final void onClick(View view) {
        // Read at click time, so a callback set after this listener was created is still used.
        Function1 onColorSelectedCallback = this.table.getOnColorSelectedCallback();
        if (onColorSelectedCallback != null) {
            onColorSelectedCallback.invoke(colorIndex);
        }
    }
}
