/*
 * Immutable record tying an ExitReasonItemBinding source to a label and an integer position, all
 * fixed at construction.
 */
package analytics;

import app.dispatch5.ExitReasonItemBinding;

public final class ResultHolder {
    public final int position;
    public final ExitReasonItemBinding source;
    public final String label;

    public ResultHolder(ExitReasonItemBinding source, String label, int position) {
        this.position = position;
        this.source = source;
        this.label = label;
    }
}
