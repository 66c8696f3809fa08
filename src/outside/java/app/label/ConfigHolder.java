/*
 * Mutable holder for one ConfigData reference.
 */
package app.label;

import app.core2.ConfigData;

public final class ConfigHolder {
    public ConfigData config;
}
