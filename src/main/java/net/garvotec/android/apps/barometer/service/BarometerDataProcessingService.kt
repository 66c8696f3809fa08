/*
 * Runs as a started service that, on Android 8.0 and later, promotes itself to the foreground with
 * an ongoing notification as soon as it is created. After that it acts on the action strings
 * carried by start intents. The suppress action clears the stored weather-warning alarm state,
 * removes the weather-warning notification and stops the service. Other or missing actions are
 * only logged. The companion offers a static lookup that decodes the saved places from settings
 * JSON and returns the name of the first place whose circle contains a given location, using
 * great-circle distance.
 */
package net.garvotec.android.apps.barometer.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build

import base.BaseService

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.maps.model.LatLng

import com.google.gson.Gson

import galtarex.Logger2

import net.garvotec.android.apps.barometer.model.PlaceInfo

import net.garvotec.android.apps.barometer.R

import settings.Settings

import store.PlacesStore
import store.WeatherWarningAlarmStore

import org.apache.commons.lang3.StringUtils

open class BarometerDataProcessingService : BaseService() {

    /**
     * Assigned in onCreate, which runs before any start command; onStartCommand relies on it to
     * cancel the weather-warning notification.
     */
    lateinit var notificationManager: NotificationManagerCompat

    override fun onCreate() {
        super.onCreate()
        notificationManager = NotificationManagerCompat.from(applicationContext)
        // Android 8.0 and later restrict background services, so the service shows an ongoing
        // notification here; older versions skip this and run without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.debug("BarometerDataProcessingService created, starting foreground")
            val builder = NotificationCompat.Builder(
                applicationContext,
                "foreground_service_notification"
            )
            builder.setContentTitle(getString(R.string.app_name))
            builder.setContentText(getString(R.string.barometric_logging_service_working))
            builder.setSmallIcon(R.drawable.ic_more_horiz_black_24dp)
            val notification = builder.build()
            startForeground(
                R.id.polling_service_id,
                notification
            )
        }
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        super.onStartCommand(intent, flags, startId)
        try {
            if (intent != null) {
                if (intent.action != null) {
                    Logger2.debug("On start command: ${intent.action}")
                    // Actions other than the two below fall through silently and leave the service
                    // running.
                    when (intent.action) {
                        "net.example.android.apps.barometer.actions.SHOW_SAMPLE_DATA" -> {
                            TODO("not implemented")
                        }
                        "net.example.android.apps.barometer.actions.SUPPRESS_NOTIFICATION" -> {
                            // The store is cleared before the notification is cancelled; stopSelf
                            // without a start id then ends the service even if other start
                            // commands are still pending.
                            WeatherWarningAlarmStore.getInstance(this).clear()
                            notificationManager.cancel(R.id.weather_warning_notification)
                            Logger2.debug("Stopping BarometerDataProcessingService")
                            stopSelf()
                        }
                    }
                } else {
                    Logger2.warn("BarometerLoggingService called with null action")
                }
            } else {
                Logger2.warn("BarometerLoggingService started without intent")
            }
            // If the process is killed, START_REDELIVER_INTENT has the system restart the service
            // and deliver the last intent again; it is returned even when no action matched.
            return Service.START_REDELIVER_INTENT
        } catch (e: Throwable) {
            Logger2.errorWithThrowable(e, "Error while processing onStartCommand()")
            // Every failure is logged and then rethrown wrapped, so an exception in a handler
            // crashes the service instead of being swallowed.
            throw RuntimeException(e)
        }
    }

    companion object {

        /**
         * Finds the first saved place whose radius covers the given location and returns its name,
         * or an empty string when there is none.
         */
        fun findNearbyPlaceName(
            context: Context,
            location: Location?
        ): String {
            // A null location returns an empty string without reading settings.
            return if (location != null) {
                val currentLocation = LatLng(
                    location.latitude,
                    location.longitude
                )
                val gson = Gson()
                val type = PlacesStore.PlaceListTypeToken().type
                // The places are stored as one JSON array string in preferences and decoded on
                // every call through the list type token.
                val json = Settings.getString(R.string.preferences_key_my_places)
                // Blank JSON, or JSON that Gson parses to null, gives an empty list, and so an
                // empty result string.
                val myPlaces: List<PlaceInfo> = if (StringUtils.isBlank(json)) {
                    ArrayList()
                } else {
                    val parsed: List<PlaceInfo>? = gson.fromJson(json, type)
                    parsed ?: emptyList()
                }
                // Places are checked in stored order and the first match wins, so when places
                // overlap the earlier one in the list is chosen.
                myPlaces.firstOrNull {
                    val placeLocation = LatLng(
                        it.latitude,
                        it.longitude
                    )
                    // Haversine distance in meters
                    val placeLatitude = Math.toRadians(placeLocation.latitude)
                    // Haversine: a = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2) and distance
                    // = 2·R·asin(√a), with R the sphere radius in metres given as the constant
                    // below.
                    val placeLongitude = Math.toRadians(placeLocation.longitude)
                    val currentLatitude = Math.toRadians(currentLocation.latitude)
                    val longitudeDelta = placeLongitude - Math.toRadians(currentLocation.longitude)
                    val sinHalfLatitudeDelta = Math.sin((placeLatitude - currentLatitude) * 0.5)
                    val sinHalfLongitudeDelta = Math.sin(longitudeDelta * 0.5)
                    val term = Math.cos(placeLatitude) * (sinHalfLongitudeDelta * sinHalfLongitudeDelta)
                    val distance = Math.asin(
                        Math.sqrt(Math.cos(currentLatitude) * term + sinHalfLatitudeDelta * sinHalfLatitudeDelta)
                    ) * 2.0 * 6.371009E06
                    // Only points strictly inside the circle match: a place with diameterMeters
                    // 200 covers points less than 100 m away, while a point 0.001° of latitude off
                    // (about 111 m) does not match.
                    distance < it.diameterMeters / 2
                }
                    ?.name ?: ""
            } else {
                ""
            }
        }
    }
}
