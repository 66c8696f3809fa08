package galtarex

import android.os.Build

/**
 * Detects if the application is being run on emulator or not.
 */
object EmulatorDetector {

    /**
     * True if the app runs on emulator, false otherwise.
     */
    @JvmStatic val isEmulator: Boolean = Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion") //genymotion
            || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
            || "google_sdk" == Build.PRODUCT

}
