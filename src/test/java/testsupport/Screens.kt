package testsupport

import charts.ChartRegistry

/**
 * The screens a test leaves open stop listening for new readings. Robolectric doesn't destroy them
 * when the test ends, and the series registry (ChartRegistry) is one per process, so the readings
 * of later tests would reach them and have those dead screens reload and redraw on the later
 * tests' main looper.
 */
fun forgetOpenScreens() = ChartRegistry.listenerRegistry.clear()
