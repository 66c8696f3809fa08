package utils

import android.Manifest

/** The permissions a screen asks for, with the Android permissions each one requests. */
enum class PermissionRequestAction(vararg val permissions: String) {
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
