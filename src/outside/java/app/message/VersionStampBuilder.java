/*
 * Builder for TelemetryMessage whose setVersionStamp first checks mutability, then writes the
 * fixed version and its presence bit on the held message.
 */
package app.message;

public final class VersionStampBuilder extends BuilderBase
{
    public VersionStampBuilder(GeneratedMessage defaultInstance)
    {
        super(defaultInstance);
    }

    public final void setVersionStamp()
    {
        ensureMutable();
        // The cast throws ClassCastException if the builder holds a message of any other type.
        TelemetryMessage.setVersion((TelemetryMessage)message);
    }
}
