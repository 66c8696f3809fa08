/*
 * Defines the zero constant NONE; its static block also references the Memory class.
 */
package app.message;

import libcore.io.Memory;

public abstract class MemoryConstants {
	public static final int NONE;

	static {
		NONE = 0;
		Class<Memory> memoryClass = Memory.class;
	}
}
