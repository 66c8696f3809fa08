/*
 * Sets up the whole app process before any activity or service runs. onCreate fills static holders
 * and registries that the rest of the app reads later: crash reporting first, then preference
 * defaults in Settings, service factories, themes, billing, chart series, notification and widget
 * defaults, and click handlers. After that it starts the logging service and, on Android O and
 * later, creates the notification channels. Last, it schedules a daily offer check and initialises
 * Places. All of this is shared mutable state, so code that reads these holders relies on onCreate
 * having finished first.
 */
package net.garvotec.android.apps.barometer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.intents.PendingIntentFactory
import appconfig.AppProvider
import appconfig.AppThemes
import appconfig.DefaultSeriesFormatter
import appconfig.DefaultSeriesReader
import appcontext.AppContextHolder
import appcontext.AppContextImpl
import app.billing2.PurchaseProducts
import app.billing3.SubscriptionItem
import base.BaseApplication
import licensing.IBillingClientHoldingApplication
import billing.Billing
import clickactions.AlternativeClickAction
import clickactions.DefaultClickAction
import com.google.android.libraries.places.api.Places
import com.google.firebase.crashlytics.FirebaseCrashlytics
import commons.Logger
import galtarex.LocaleUtils
import galtarex.ServiceRegistry
import factories.AppServiceFactory
import factories.DefaultBillingProvider
import handlers.ClickHandlers
import ids.RandomIdGenerator
import impl.DefaultProvider
import logging.CrashlyticsTree
import net.garvotec.android.apps.barometer.offers.OfferNotificationsWorker
import net.garvotec.android.apps.barometer.service.BarometerLoggingService
import notification.NotificationPreferences
import providers.AppProviderHolder
import providers.ProviderHolder
import security.SecretHolder
import charts.ChartRegistry
import seriesdef.SeriesDefinition
import series.SeriesType
import settings.Settings
import storage.SeriesDataStore
import themes.DefaultThemes
import themes.ThemeUtils
import timber.log.Timber
import net.garvotec.android.apps.barometer.model.PressureUnit
import app.prefs.DefaultPrefsStore
import widgets.WidgetDefaults
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Because it implements Configuration.Provider, WorkManager takes its configuration from
 * getWorkManagerConfiguration here. The billing interface is typed with PurchaseProducts and
 * SubscriptionItem.
 */
class BarometerApplication : BaseApplication(), IBillingClientHoldingApplication<PurchaseProducts, SubscriptionItem>,
    Configuration.Provider {

    // WorkManager starts on demand with the default configuration
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed right after super.attachBaseContext, before onCreate runs, so
        // classes in secondary dex files can be loaded by the rest of startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Crashlytics is set up before anything else, so failures in the setup steps below are
        // reported through the planted Timber tree.
        setupCrashlytics(applicationContext)

        ProviderHolder.provider = DefaultProvider()

        val context = applicationContext
        // units default to imperial when the current locale is US
        val locale = context.resources.configuration.locales.get(0) ?: LocaleUtils.getCurrentLocale()
        // Only the country code is compared. For example, en_US and es_US both give isUS true and
        // get inHg, °F and feet, while en_GB gets millibar, °C and metres.
        val isUS = locale.country == Locale.US.country

        // Each pair maps a key string resource id to its default value. The Kotlin type of the
        // value decides how it is stored below: 330f is stored as a Float, while a plain 330 would
        // be stored as an Int. Readers must therefore use the matching type.
        val defaultSettingsValues = arrayOf<Pair<Int, Any>>(
            R.string.pref_key_theme to "LIGHT",
            R.string.preferences_key_units_pressure to
                    if (isUS) PressureUnit.INHG.name else PressureUnit.MILLIBAR.name,
            R.string.pref_key_ads to true,
            R.string.preferences_key_viewport_pct to 100.0f,
            R.string.preferences_key_units_temperature to if (isUS) "F" else "C",
            R.string.preferences_key_units_length to if (isUS) "FT" else "M",
            R.string.preferences_key_display_mslp to false,
            R.string.preferences_key_altitude to 330f,
            R.string.preferences_key_temperature to 20.0f,
            R.string.preferences_key_my_places to "[]",
            R.string.preferences_key_my_places_enabled to false,
            R.string.preferences_key_elevation_api_url to context.getString(R.string.elevation_api_url),
            R.string.preferences_key_scale_type to "AUTO",
            R.string.preferences_key_manual_scale_minimum_mbars to
                    PressureUnit.MILLIBAR.rangeLow.toFloat(),
            R.string.preferences_key_manual_scale_maximum_mbars to
                    PressureUnit.MILLIBAR.rangeHigh.toFloat(),
            R.string.preferences_key_manual_scale_divisions_with_label to 10.0f,
            R.string.preferences_key_manual_scale_minor_divisions_without_label to 5.0f,
            R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale to 0.0f,
            R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number to 1.0f,
            R.string.preferences_key_alerts_enabled to false,
            R.string.preferences_key_alerts to "[]",
            R.string.preferences_key_only_with_my_places_note_dismissed to false,
            R.string.preferences_key_allow_report_false_weather_alarms to false,
            R.string.preferences_key_local_data_only_note_dismissed to false,
            R.string.preferences_key_disclaimer_dismissed to false,
            R.string.preferences_key_autostart to false,
            R.string.pref_key_forced_locales to "",
            R.string.preferences_key_filter_out_outliers to false,
            R.string.preferences_key_filter_ignore_values_bellow_millibars to 900.0f,
            R.string.preferences_key_filter_ignore_values_above_millibars to 1100.0f
        )

        // init settings: remember the keys and store defaults for values not set yet
        val defaults = LinkedHashMap<Int, Any>()
        // LinkedHashMap keeps the declaration order. If a resource id appears twice, the later
        // value replaces the earlier one.
        for (pair in defaultSettingsValues) {
            defaults[pair.first] = pair.second
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        Settings.sharedPreferencesInstance = preferences
        // Settings is registered as a change listener, so later edits to these preferences can
        // reach its cached values.
        preferences.registerOnSharedPreferenceChangeListener(Settings)
        // For each key, the string is resolved once and stored in both directions: id to key in
        // keys, and key to id in keyIds.
        for ((keyStringResId, value) in defaults) {
            val key = context.getString(keyStringResId)
            Settings.keys.put(keyStringResId, key)
            Settings.keyIds[key] = keyStringResId
            // A value already saved by the user wins. The default is passed to readValue alongside
            // the key.
            if (Settings.sharedPreferencesInstance.contains(key)) {
                Settings.values.put(
                    keyStringResId,
                    Settings.readValue(Settings.sharedPreferencesInstance, key, value)
                )
            } else {
                // storedKey is the same string just put into Settings.keys for this id.
                val storedKey = Settings.keys.get(keyStringResId)
                val editor = Settings.sharedPreferencesInstance.edit()
                // Only Boolean, String, Int, Long and Float are accepted. Any other default type
                // throws and aborts startup.
                when (value) {
                    is Boolean -> editor.putBoolean(storedKey, value)
                    is String -> editor.putString(storedKey, value)
                    is Int -> editor.putInt(storedKey, value)
                    is Long -> editor.putLong(storedKey, value)
                    is Float -> editor.putFloat(storedKey, value)
                    else -> throw UnsupportedOperationException(
                        "value is of unsupported class: " + value.javaClass.name
                    )
                }
                // apply() writes to disk asynchronously. Settings.values is filled at once, so
                // reads do not wait for the write.
                editor.apply()
                Settings.values.put(keyStringResId, value)
            }
        }

        // The registry's context is set before any factory is registered below.
        ServiceRegistry.mContext = applicationContext.applicationContext
        // Each factory replaces any earlier one and drops its cached instance, so the next lookup
        // builds the service from it.
        for ((service, factory) in AppServiceFactory.services(this)) {
            ServiceRegistry.registerService(service, factory)
        }

        // init themes:
        val incompatibleThemes = setOf("theme_default", "theme_default_light")
        // The custom theme comes first, followed by the default themes except the two names listed
        // above.
        val themes = listOf(AppThemes.customTheme) +
                DefaultThemes.themes.filter { !incompatibleThemes.contains(it.first) }
        // Themes are stored by name in order, so a later entry with the same name replaces an
        // earlier one.
        for ((themeName, theme) in themes) {
            ThemeUtils.themes[themeName] = theme
        }

        // init billing
        Billing.provider = DefaultBillingProvider

        AppProviderHolder.provider = AppProvider()
        AppContextHolder.instance = AppContextImpl(this)
        SecretHolder.secret = "YOUR_SECRET_KEY"

        // init sources
        val series = arrayOf(
            SeriesDefinition(
                "ap", SeriesType.MAP, reader = DefaultSeriesReader, formatter = DefaultSeriesFormatter
            )
        )
        // A single series, "ap" of type MAP, backs the data store. The two maps below index its
        // type and reader by that name.
        ChartRegistry.dataStore = SeriesDataStore(applicationContext.applicationContext, series = series)
        ChartRegistry.seriesTypes = series.map { it.name to it.type }.toMap()
        ChartRegistry.seriesReaders = series.map { it.name to it.reader }.toMap()

        // The notification defaults are concatenated in this order, then spread as varargs into
        // NotificationPreferences.init.
        val notificationDefaults = listOf(WidgetDefaults.notificationDefault) + arrayOf<Pair<Int, Any>>(
            R.string.notification_pref_key_config_is_enabled to false,
            R.string.notification_pref_key_config_is_chart_enabled to false,
            R.string.widget_config_preference_key_series to "ap",
            R.string.widget_config_preference_key_chart_title to ""
        ) + WidgetDefaults.colorDefaults + WidgetDefaults.notificationClickActionDefault
        NotificationPreferences.init(applicationContext, *notificationDefaults.toTypedArray())

        // create a notification channel for charts
        val chartContext = applicationContext
        // Notification channels exist only from Android O (API 26), so older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = chartContext.getString(R.string.channel_name_chart)
            val channelDescription = chartContext.getString(R.string.channel_description_chart)
            val chartChannel = NotificationChannel(
                "chart_notification_channel",
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = channelDescription
                setShowBadge(false)
                importance = NotificationManager.IMPORTANCE_DEFAULT
                lockscreenVisibility = -1
                setSound(null, null) // silent
            }
            // Creating a channel whose id already exists does not create a duplicate. Android
            // keeps the user's importance and sound settings for it.
            chartContext.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(chartChannel)
        }

        // init onClickHandlers
        val onClickHandlers = arrayOf(
            AlternativeClickAction to ClickHandlers.alternativeHandler,
            DefaultClickAction to ClickHandlers.defaultHandler
        )
        // Handlers are keyed by the action's id, so PendingIntentFactory can find the handler from
        // an id stored in widget preferences.
        for ((action, handler) in onClickHandlers) {
            PendingIntentFactory.creators[action.id] = handler
        }

        // The widget's default click action is DefaultClickAction.id, one of the ids registered
        // just above.
        val widgetDefaults = listOf(WidgetDefaults.widgetDefault) + arrayOf<Pair<Int, Any>>(
            R.string.widget_config_preference_key_on_click_action to DefaultClickAction.id,
            R.string.widget_config_preference_key_series to "ap",
            R.string.widget_config_preference_key_chart_title to ""
        ) + WidgetDefaults.colorDefaults
        // Widget defaults are the general widget default, three widget keys and the shared color
        // defaults.
        DefaultPrefsStore.init(applicationContext, *widgetDefaults.toTypedArray())

        // init services
        BarometerLoggingService.start(applicationContext)

        // init notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create foreground service notification channel
            val serviceChannel = NotificationChannel(
                "foreground_service_notification",
                getString(R.string.notification_category_foreground_notification),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setSound(null, null) // silent
            }

            // create Alerts service notification channel
            val alertsServiceChannel = NotificationChannel(
                "alterts_notification_channel",
                getString(R.string.notification_category_weather_alerts),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setSound(null, null) // silent
            }

            // create other notification channel
            val otherNotificationsChannel = NotificationChannel(
                "other_notifications",
                getString(R.string.notification_category_other_notifications),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setSound(null, null) // silent
            }

            // Each channel id below is the id that code posting a notification must use. A
            // notification sent to an id that was never created is not shown on Android O and
            // later.
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(serviceChannel)
            notificationManager.createNotificationChannel(alertsServiceChannel)
            notificationManager.createNotificationChannel(otherNotificationsChannel)
            // the channel of the widget update service's notification
            notificationManager.createNotificationChannel(NotificationChannel(
                "CHANNEL_ID_WIDGET_UPDATE_SERVICE",
                getString(R.string.widget_update_service_background_work_notification_title),
                NotificationManager.IMPORTANCE_LOW
            ))
            // the channel of the "could not start service" notification (BarometerScheduler)
            notificationManager.createNotificationChannel(NotificationChannel(
                "service_not_started_channel",
                getString(R.string.notification_category_service_not_started),
                NotificationManager.IMPORTANCE_DEFAULT
            ))

            // the limited-time offers' channel (LtoNotificationsWorker posts to it)
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    "LtoNotificationsWorker_channel",
                    getString(R.string.channel_name_offers),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }

        // the offer worker looks for a limited-time offer to notify once a day
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "LtoNotificationsWorker", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<OfferNotificationsWorker>(1, TimeUnit.DAYS).build()
        )

        // The isInitialized check keeps a repeated onCreate from initialising Places twice. Place
        // results use the device's default locale.
        if (!Places.isInitialized()) {
            Places.initialize(
                this, getString(R.string.maps_api_key), Locale.getDefault()
            )
        }
    }

    /**
     * Turns on Crashlytics collection. The first time, it also gives this installation a
     * persistent random user id and routes Timber logs to Crashlytics.
     */
    private fun setupCrashlytics(context: Context) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCrashlyticsCollectionEnabled(true)
        // Planting happens only while no Timber tree exists, so a second call adds no duplicate
        // tree and does not set the id again.
        if (Timber.treeCount() == 0) {
            Logger.enabled = true
            // a random id, generated once and kept in preferences, identifies this installation
            val preferences = context.getSharedPreferences("CrashlyticsIdUtils", Context.MODE_PRIVATE)
            // The id is read from its own private preferences file. It is generated and saved only
            // when missing, so it stays the same across launches until app data is cleared.
            var crashlyticsId = preferences.getString("KEY_CRASHLYTICS_ID", null)
            if (crashlyticsId == null) {
                crashlyticsId = RandomIdGenerator.generate()
                preferences.edit().putString("KEY_CRASHLYTICS_ID", crashlyticsId).apply()
            }
            crashlytics.setUserId(crashlyticsId)
            Timber.plant(CrashlyticsTree())
        }
    }

    /**
     * Only logs the trim level. No caches are released here.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.log("onTrimMemory with level %d called", level)
    }
}
