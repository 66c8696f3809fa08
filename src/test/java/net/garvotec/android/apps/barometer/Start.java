package net.garvotec.android.apps.barometer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the program under Robolectric, the app's host here: see StartScreen.
 * Run with: mvn -q test-compile exec:java
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScreen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
