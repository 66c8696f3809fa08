/*
 * Configuration screen for the single-value widget, giving the base preview activity its provider
 * and settings fragment.
 */
package net.garvotec.android.apps.barometer.activity

import android.os.Bundle

import app.notifications.settings.WidgetSingleValueConfig as SingleValueWidgetConfigFragment

import net.garvotec.android.apps.barometer.widgets.SingleValueWidgetProvider

import net.garvotec.android.commons.widgets.ui.AbstractWidgetPreviewActivity as BaseWidgetConfigActivity
import app.settings.SettingsFragment as BaseWidgetConfigFragment

import widget.WidgetProviderBase

class SingleValueWidgetConfigActivity : BaseWidgetConfigActivity() {

    /**
     * A new provider is built on every call, unlike ChartWidgetConfigActivity, which keeps one.
     */
    override fun getWidgetProvider(): WidgetProviderBase = SingleValueWidgetProvider()

    override fun createSettingsFragment(): BaseWidgetConfigFragment {
        // The fragment always gets a non-null, empty arguments bundle.
        val args = Bundle()
        return SingleValueWidgetConfigFragment().apply { arguments = args }
    }
}
