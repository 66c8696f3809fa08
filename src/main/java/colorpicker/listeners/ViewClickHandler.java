/*
 * Single-method callback handed a View, implemented by ColorSwatchClickHandler.
 */
package colorpicker.listeners;

import android.view.View;

public interface ViewClickHandler {
    void handleClick(View view);
}
