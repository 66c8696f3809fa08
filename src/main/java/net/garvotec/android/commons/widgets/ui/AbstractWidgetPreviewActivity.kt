package net.garvotec.android.commons.widgets.ui

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import content.ContentViewFactory
import kotlinx.coroutines.launch
import widget.WidgetProviderBase
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import app.settings.SettingsFragment
import app.settings.PreferenceChangeHost
import app.settings.SettingsHost
import layouts.LayoutContentViewFactory

/**
 * This activity hosts the appearance settings of a widget. When the user leaves it via back or up/home navigation
 * and the exit is confirmed, the result is set and the widget gets refreshed.
 */
abstract class AbstractWidgetPreviewActivity(
        useNeutralBackground: Boolean = false,
        /**
         * Exit confirm action which gets invoked when the user presses back or hits "up"/"home" navigation
         * button. It gets provided with host activity reference and a flag (false in both cases). When it returns
         * true, the widget gets updated.
         */
        val confirmExit: (Activity, Boolean) -> Boolean = { _, _ -> true }
) : EdgeToEdgeSupportingThemeActivity(true, true, useNeutralBackground), PreferenceChangeHost, SettingsHost {


    private var widgetId: Int = 0

    /**
     * Layout resource which should be used by this configuration activity.
     */
    private val configLayoutRes: Int = R.layout.activity_widget_config_layout

    /**
     * Gets settings fragment which should render widget appearance settings.
     *
     * @return fragment which renders appearance settings of this widget. This non-null fragment will be added to this
     * activity.
     */
    protected abstract fun createSettingsFragment(): SettingsFragment

    /**
     * Gets the widget provider whose widgets get updated when the exit is confirmed.
     */
    protected abstract fun getWidgetProvider(): WidgetProviderBase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val extras = intent.extras
        // With no extras this is INVALID_APPWIDGET_ID. If extras exist but lack the key,
        // Bundle.getInt yields 0.
        widgetId = extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        val activityContainer = findViewById<ViewGroup>(android.R.id.content)
        val contentView = activityContainer?.getChildAt(0)
        // Throws IllegalArgumentException if the content container has no child yet.
        require(contentView != null) { "Unable to get content view" }
        // The confirm button sets the result and updates the widget when confirmExit allows it,
        // then finishes (ClickDispatcher kind 11).
        contentView.findViewById<View>(R.id.widgetSettingsConfirmFab).setOnClickListener {
            if (confirmExit.invoke(this, true)) {
                notifyWidgetUpdate()
                finish()
            }
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.widgetSettings, createSettingsFragment())
            }
        }
    }

    override fun onSettingsChanged() {
        // Runs in lifecycleScope, so the save is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            getWidgetProvider().initiateSettingsSave(this@AbstractWidgetPreviewActivity)
        }
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        if (confirmExit(this, false)) {
            notifyWidgetUpdate()
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up/home still falls through to super, so default navigation handling continues.
        if (item.itemId == android.R.id.home) {
            if (confirmExit(this, false)) {
                notifyWidgetUpdate()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createContentView(): ContentViewFactory = LayoutContentViewFactory(configLayoutRes)

    override fun getContentViewLayoutId(): Int {
        return R.layout.activity_add_widget_transparent_layout
    }

    fun notifyWidgetUpdate() {

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(Activity.RESULT_OK, resultValue)
        onWidgetConfirmed()

        // This is an explicit broadcast to the provider class, carrying an ids array that holds
        // only this widget.
        val context = applicationContext
        val widgetClass = getWidgetProvider().javaClass
        val idsToUpdate = intArrayOf(widgetId)
        val intent = Intent(context, widgetClass).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idsToUpdate)
        }
        context.sendBroadcast(intent)
    }

    /**
     * Gets called after the result has been set and before the widget update is broadcast. You can override this
     * method to send notification to anyone interested.
     */
    protected open fun onWidgetConfirmed() {

    }
}
