package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import net.garvotec.android.apps.barometer.activity.LocationPermissionRequestActivity

/**
 * The location permission that My Places needs: whether it is granted, the permission screen
 * (disclosure, then the request) and the request itself.
 */
object PermissionManager {
    /** The request code under which MyPlacesActivity gets the permission screen's result. */
    const val REQUEST_CODE_PERMISSION_SCREEN = 3

    /** Granted when the fine or the coarse location may be read (as the location fetch needs). */
    @JvmStatic
    fun hasPermission(context: Context): Boolean =
        PermissionRequestAction.ACCESS_COARSE_LOCATION.permissions.any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /** Requests the permissions; the result goes to the activity's onRequestPermissionsResult. */
    @JvmStatic
    fun requestPermission(activity: Activity, requestCode: Int, action: PermissionRequestAction) {
        ActivityCompat.requestPermissions(activity, arrayOf(*action.permissions), requestCode)
    }

    /**
     * Requests the location permission and runs [onGranted] once it is granted: at once when it is
     * granted already, else when the request grants it. A granted permission is the activity's
     * result (RESULT_OK) for whoever opened it.
     */
    @JvmStatic
    fun requestPermission(activity: ComponentActivity, requestCode: Int, onGranted: () -> Unit) {
        val granted = {
            activity.setResult(Activity.RESULT_OK)
            onGranted()
        }
        if (hasPermission(activity)) {
            granted()
            return
        }
        val permissions = PermissionRequestAction.ACCESS_COARSE_LOCATION.permissions
        activity.activityResultRegistry.register(
            "PermissionManager#$requestCode",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            if (results.values.any { it }) granted()
        }.launch(arrayOf(*permissions))
    }

    /** Opens the permission screen; its result comes back under [REQUEST_CODE_PERMISSION_SCREEN]. */
    @JvmStatic
    fun showPermissionRequest(activity: Activity) {
        activity.startActivityForResult(
            Intent(activity, LocationPermissionRequestActivity::class.java),
            REQUEST_CODE_PERMISSION_SCREEN
        )
    }
}
