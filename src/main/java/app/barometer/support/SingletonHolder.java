/*
 * Exposes one shared instance through INSTANCE and declares no other members.
 */
package app.barometer.support;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
