/*
 * Suspends until a last known location is available, or until it is clear that none will come. The
 * outcome is written into a shared Ref so the caller can read it after the call. If neither
 * location permission is granted, it posts a notification that opens the permission request screen
 * and finishes with null. Otherwise it asks the fused location provider, and both the success and
 * failure listeners end the wait through resumeIfActive.
 */
package app.alerts

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref
import localization.getLocalizedResources
import galtarex.Logger2
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.LocationPermissionRequestActivity

suspend fun fetchLocation(
    result: Ref.ObjectRef<Location?>,
    context: Context,
    tag: String,
) {
    // Results go through a Ref.ObjectRef, so the caller reads result.element after this suspend
    // call returns.
    result.element = suspendCancellableCoroutine<Location?> { continuation ->
        // Without location permission, show a notification and resume with no location
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val resources = context.getLocalizedResources().resources
            val locationPermissionMissingNotificationBuilder =
                NotificationCompat.Builder(context, "other_notifications")
            locationPermissionMissingNotificationBuilder.setContentTitle(
                resources.getString(
                    R.string.permission_fine_location_title
                )
            )
            locationPermissionMissingNotificationBuilder.setContentText(
                resources.getString(
                    R.string.notification_location_permission_missing_text,
                    resources.getString(R.string.activity_my_places_title)
                )
            )
            locationPermissionMissingNotificationBuilder.setSmallIcon(R.drawable.ic_baseline_warning_24)
            val intent =
                Intent(context, LocationPermissionRequestActivity::class.java)
            val resultPendingIntent = PendingIntent.getActivity(
                context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE
            )
            locationPermissionMissingNotificationBuilder.setContentIntent(resultPendingIntent)
            val locationPermissionMissingNotification =
                locationPermissionMissingNotificationBuilder.build()
            // A fixed notification id means repeated runs without permission replace one
            // notification instead of stacking new ones.
            NotificationManagerCompat.from(context)
                .notify(R.id.location_permission_notification, locationPermissionMissingNotification)
            Logger2.warn("No permissions, returning null location")
            // Resumes right away with null, so the job carries on without a location.
            BarometerJobHelper.resumeIfActive(continuation, null)
        } else {
            // lastLocation can succeed with a null location when no fix is cached, and that null
            // is passed on unchanged.
            LocationServices.getFusedLocationProviderClient(context).lastLocation
                .addOnSuccessListener { location: Location? ->
                    BarometerJobHelper.resumeIfActive(continuation, location)
                }
                .addOnFailureListener {
                    // A failed lookup is treated the same as having no location, and the exception
                    // is not kept.
                    BarometerJobHelper.resumeIfActive(continuation, null)
                }
        }
    }
}
