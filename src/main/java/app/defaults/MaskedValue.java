/*
 * Exposes an integer mask paired with an integer value.
 */
package app.defaults;

public interface MaskedValue {
  int getMask();

  int getValue();
}
