/*
 * Builder whose setters each call ensureMutable first and then write the value into the wrapped
 * ValueMessage instance.
 */
package analytics;

public final class ValueBuilder extends GeneratedBuilder {
    public ValueBuilder(GeneratedMessage message) {
        super(message);
    }

    public final void setFirstValue(int value) {
        this.ensureMutable();
        ((ValueMessage) (this.instance)).setFirstValue(value);
    }

    public final void setSecondValue(int value) {
        this.ensureMutable();
        ((ValueMessage) (this.instance)).setSecondValue(value);
    }
}
