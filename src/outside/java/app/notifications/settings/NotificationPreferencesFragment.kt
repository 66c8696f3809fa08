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
import app.dispatch5.ArrayUtils
import app.intents.PreferenceKeys
import app.message.AnnotationList
import app.settings.PreferenceChangeHost
import app.settings.SettingsFragment
import app.tasks.TaskContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.notifications.ui.NotificationPreviewPreference
import notification.NotificationPreferences
import widget.WidgetRefreshCoroutine

class NotificationPreferencesFragment : SettingsFragment(), PreferenceChangeHost {

    override fun getPreferenceResId(): Int {
        return R.xml.notification_preferences
    }

    override fun getPreferenceStore() = chartStyle
    override fun getWidgetId() = notificationWidgetId

    /**
     * Throws instead of returning null when the IO block yields no list, so callers always get an
     * AnnotationList.
     */
    suspend fun loadPreviewData(widgetId: Int): AnnotationList {
        return withContext(Dispatchers.IO, WidgetRefreshCoroutine(widgetId, requireContext()))
            ?: throw IllegalArgumentException("This should never happen")
    }

    fun updateServiceStatus() {
        // When the recommended mode posts its own running notification, the switch is forced on
        // and locked, with an explanatory summary.
        if (ServiceMode.recommendedMode.showNotificationThatServiceIsRunning) {
            findPreferenceByResId(R.string.notification_pref_key_config_is_enabled).apply {
                this as SwitchPreference
                isChecked = true
                setEnabled(false)
                setSummary(getString(R.string.notification_pref_summary_android12_info))
            }
        }
    }

    override fun updatePreview() {
        val previewPreference =
            findPreference<Preference>(getString(R.string.notification_pref_key_preview)) as NotificationPreviewPreference
        // The first read runs ClickAction code 0, so the context is only needed after the fragment
        // is attached, not at construction.
        val notification = appName.value as String
        lifecycleScope.launch {
            previewPreference.setAnnotationList(notification, loadPreviewData(notificationWidgetId))
        }
        // This is a separate coroutine and does not wait for the preview load above.
        lifecycleScope.launch {
            withContext(Dispatchers.Main, TaskContinuation(requireContext()))
        }
    }



    override fun onCreatePreferences(rootKey: String?, savedInstanceState: Bundle?) {
        super.onCreatePreferences(rootKey, savedInstanceState)

        ArrayUtils.bindPreferenceKeys(this, seriesKeys, ::invokePreviewUpdate, permissionRequest)
        ArrayUtils.bindPreferenceEntries(this, timeFrameKeys, ::invokePreviewUpdate,
            chartStyle.getStringRes(notificationWidgetId,
                R.string.widget_config_preference_key_series
            ) )

        val timeFrameValues = TimeFrame.values()
        setupListPreference(
            R.string.widget_config_preference_key_time_frame,
            timeFrameValues.map { getString(it.stringResId) }.toTypedArray<CharSequence>(),
            timeFrameValues.map { it.name }.toTypedArray<CharSequence>(),
            ::invokePreviewUpdate
        )

        updateServiceStatus()

        // The observer is tied to the activity's lifecycle, and every emitted state overwrites the
        // switch's checked value.
        ArrayUtils.billingManager(requireActivity()).state.observe(
            requireActivity(),
            { serviceRunning ->
                (findPreferenceByResId(R.string.notification_pref_key_config_is_enabled) as SwitchPreference).isChecked =
                    serviceRunning
            }
        )

        requirePreference("missing_permissions_warning")
            .apply {
                val context = requireContext()
                // The result launcher must be registered during creation, before the fragment is
                // started.
                val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                }
                // POST_NOTIFICATIONS is only a runtime permission from API 33, so below that the
                // warning stays hidden and does nothing when clicked.
                if (Build.VERSION.SDK_INT >= 33) {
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

    private val notificationWidgetId = 1

    val chartStyle = NotificationPreferences

    private val seriesKeys = listOf("ap")
    private val timeFrameKeys = listOf(PreferenceKeys.COMMON)
    private val timeFrameValues = TimeFrame.entries.toTypedArray()


    /**
     * Evaluated once, on first access.
     */
    private val appName = lazy(ClickAction(this, 0))

    private val permissionRequest: (Map<String, CharSequence>) -> CharSequence = { it.values.joinToString() }
}
