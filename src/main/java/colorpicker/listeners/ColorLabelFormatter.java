/*
 * Turns an integer slider value into the text shown in its label.
 */
package colorpicker.listeners;

public interface ColorLabelFormatter {
    String formatValue(int value);
}
