package app.defaults;

/**
 * Adds no members; a further subtype level below BaseValue.
 */
public abstract class SpecificValue extends BaseValue {}
