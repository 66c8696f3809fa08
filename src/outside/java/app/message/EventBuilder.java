/*
 * Builder for Event whose setters each call ensureMutable before writing through Event's static
 * setters; nested builders are built into messages before being stored.
 */
package app.message;

public final class EventBuilder
	extends app.message.BuilderBase<app.message.Event, app.message.EventBuilder>
{

	public EventBuilder(GeneratedMessage msg) {super(msg);}

	//level
	public void setLevel(int value) {
		ensureMutable();
		Event.setLevel(instance, value);
	}

	//reading
	public void setReading(ReadingBuilder value) {
		ensureMutable();
		Event.setReading(instance, value.build());
	}

	//event
	public void setEvent(SampleBuilder value) {
		ensureMutable();
		Event.setSample(instance, value.build());
	}

}
