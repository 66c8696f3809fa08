/*
 * Builder for Envelope that adds nothing beyond the BuilderBase constructor it forwards to.
 */
package app.message;

public final class EnvelopeBuilder
	extends app.message.BuilderBase<app.message.Envelope, app.message.EnvelopeBuilder>
{

	public EnvelopeBuilder(GeneratedMessage msg) {super(msg);}
}
