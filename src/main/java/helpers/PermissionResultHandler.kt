package helpers

import android.app.Activity

/**
 * What the permission screen does when the permission was refused: nothing more can be done
 * there, so it closes (its result stays RESULT_CANCELED).
 */
class PermissionResultHandler(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
