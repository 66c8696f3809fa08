/*
 * Builds the notification settings screen. The series, click-action and time-frame lists all call
 * onSettingsChanged, which reloads the preview off the main thread and asks the logging service to
 * refresh its notification. The enable switch is locked on when the recommended service mode shows
 * a running-service notification, and gets a change listener once purchases arrive. On Android 13
 * and later a warning preference appears while notification permission is missing, and clicking it
 * requests that permission.
 */
package app.notifications.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import app.alerts.ServiceMode
import app.charts.TimeFrame
import app.dispatch5.ListPreferenceSetup
import app.intents.TimeFrameKind
import app.prefs.PrefsStore
import billing.Billing
import notification.NotificationContent
import app.settings.PreferenceChangeHost
import app.settings.SettingsFragment
import app.tasks2.PreferenceChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.notifications.ui.NotificationPreviewPreference
import notification.NotificationPreferences
import widget.buildNotification

class NotificationPreferencesFragment : SettingsFragment(), PreferenceChangeHost {

    override fun getPreferenceResId(): Int {
        return R.xml.notification_preferences
    }

    /**
     * Both overrides return fixed values: the NotificationPreferences object and widget ID 1.
     */
    override val preferenceStore: PrefsStore get() = chartStyle
    override val widgetId: Int get() = notificationWidgetId

    /**
     * Throws instead of returning null when the IO block yields no list, so callers always get an
     * NotificationContent.
     */
    suspend fun loadPreviewData(widgetId: Int): NotificationContent {
        // Builds the notification for the given ID on the IO dispatcher, then resumes on the
        // caller's dispatcher.
        return withContext(Dispatchers.IO) { buildNotification(widgetId, requireContext()) }
            ?: throw IllegalArgumentException("This should never happen")
    }

    fun updateServiceStatus() {
        if (ServiceMode.recommendedMode.showNotificationThatServiceIsRunning) {
            findPreferenceByResId(R.string.notification_pref_key_config_is_enabled).apply {
                // Throws ClassCastException if the preference under this key is not a
                // SwitchPreference.
                this as SwitchPreference
                isChecked = true
                setEnabled(false)
                setSummary(getString(R.string.notification_pref_summary_android12_info))
            }
        }
    }

    override fun onSettingsChanged() {
        val previewPreference =
            findPreference<Preference>(getString(R.string.notification_pref_key_preview)) as NotificationPreviewPreference
        // Reading the lazy value runs ClickAction code 0 once, which returns the app name string,
        // so the cast holds.
        val notification = appName.value as String
        // Cancelled when the fragment is destroyed; the service request below does not wait for
        // the preview.
        lifecycleScope.launch {
            previewPreference.setPreview(notification, loadPreviewData(notificationWidgetId))
        }
        // Code 1 starts the logging service only if autostart is on, so its notification follows
        // the new settings.
        ClickAction(this, 1).invoke()
    }



    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)

        ListPreferenceSetup.setupSeriesList(this, seriesKeys, ::onSettingsChanged, permissionRequest)
        ListPreferenceSetup.setupClickActionList(this, timeFrameKeys, ::onSettingsChanged,
            chartStyle.getStringRes(notificationWidgetId,
                R.string.widget_config_preference_key_series
            ) )

        // Labels and stored values are mapped from the same array, so index i of each refers to
        // the same TimeFrame; the stored values are enum names.
        val timeFrameValues = TimeFrame.values()
        setupListPreference(
            R.string.widget_config_preference_key_time_frame,
            timeFrameValues.map { getString(it.stringResId) }.toTypedArray<CharSequence>(),
            timeFrameValues.map { it.name }.toTypedArray<CharSequence>(),
            ::onSettingsChanged
        )

        updateServiceStatus()

        // The observer is tied to the activity's lifecycle. Once the purchases are known, the
        // switch is locked: turning the notification on needs the upgrade, else the upgrade
        // dialog shows and the stored flag stays off.
        val billingManager = Billing.getInstance(requireActivity())
        billingManager.purchasesLiveData.observe(
            requireActivity(),
            { purchases ->
                if (purchases != null && !premiumStateHandled) {
                    // Set first so that later purchase updates from the LiveData do not attach the
                    // listener again.
                    premiumStateHandled = true
                    findPreferenceByResId(R.string.notification_pref_key_config_is_enabled).onPreferenceChangeListener =
                        PreferenceChangeListener(notificationWidgetId, { billingManager.isPremium() }, ClickAction(this, 1), ClickAction(this, 2))
                }
            }
        )

        requirePreference("missing_permissions_warning")
            .apply {
                val context = requireContext()
                // Registered during onCreatePreferences, which runs before the fragment starts;
                // the granted flag is unused and visibility is computed only here.
                val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                }
                // POST_NOTIFICATIONS is a runtime permission only from API 33; below that the
                // warning is hidden and has no click handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val awaitingPermission =
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    isVisible = awaitingPermission
                    if (awaitingPermission) {
                        setOnPreferenceClickListener {
                            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            true
                        }
                    }
                } else {
                    onPreferenceClickListener = null
                    isVisible = false
                }
            }
    }


    private var previewShown = false

    /**
     * Per fragment instance, so a recreated fragment attaches the switch listener again.
     */
    private var premiumStateHandled = false

    private val notificationWidgetId = 1

    val chartStyle = NotificationPreferences

    private val seriesKeys = listOf("ap")
    private val timeFrameKeys = listOf(TimeFrameKind.COMMON)
    private val timeFrameValues = TimeFrame.entries.toTypedArray()


    /**
     * lazy takes the ClickAction as its initializer, so the app name is looked up on first read,
     * which needs an attached context.
     */
    private val appName = lazy(ClickAction(this, 0))

    /**
     * Keeps only the values, joined with ", ": {a=1, b=2} becomes "1, 2".
     */
    private val permissionRequest: (Map<String, CharSequence>) -> CharSequence = { it.values.joinToString() }
}
