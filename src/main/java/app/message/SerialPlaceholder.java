/*
 * An empty final class whose only trait is that it is Serializable.
 */
package app.message;

import java.io.Serializable;

public final class SerialPlaceholder implements Serializable
{}
