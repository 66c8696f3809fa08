package baseui

import net.garvotec.android.apps.barometer.activity.BaseActivity

/**
 * A themed screen (BaseActivity) that may be opened on its own, from a notification. With
 * [shouldRestoreActivityStack], a screen that finishes as the root of its task opens the app's
 * start screen, so closing it leads back into the app. [finishOnUpgrade] is kept for the screen;
 * nothing in the app acts on it.
 */
abstract class ThemedActivity(
    val finishOnUpgrade: Boolean = false,
    val shouldRestoreActivityStack: Boolean = false
) : BaseActivity() {

    override fun finish() {
        if (shouldRestoreActivityStack && isTaskRoot) {
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        }
        super.finish()
    }
}
