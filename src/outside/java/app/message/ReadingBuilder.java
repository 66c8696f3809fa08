/*
 * Builder for Reading that checks mutability before each write; setIndex stores into pressure and
 * sets presence bit 0x10.
 */
package app.message;

public final class ReadingBuilder
	extends app.message.BuilderBase<app.message.Reading, app.message.ReadingBuilder>
{

	public ReadingBuilder(GeneratedMessage msg) {super(msg);}

	//pressure
	public void setIndex(int value) {
		ensureMutable();
		Reading.setPressure(instance, value);
	}

	//enabled [bool]
	public void setEnabled(boolean value) {
		ensureMutable();
		Reading.setEnabled(instance, value);
	}

}
