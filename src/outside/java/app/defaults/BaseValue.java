/*
 * Adds an abstract layer over RootValue with no members of its own.
 */
package app.defaults;

public abstract class BaseValue extends RootValue {}
