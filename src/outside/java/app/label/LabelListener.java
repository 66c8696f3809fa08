/*
 * Callback that receives a ColorLabel.
 */
package app.label;

public interface LabelListener {
    void onLabel(ColorLabel label);
}
