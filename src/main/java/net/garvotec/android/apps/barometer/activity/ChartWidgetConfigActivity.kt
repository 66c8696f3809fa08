/*
 * Configuration screen for the chart widget. It gives the base preview activity a chart widget
 * provider and a chart settings fragment. ChartPurchaseCheck is passed as the base class's
 * confirmExit check, so leaving the screen depends on whether charts and widgets have been
 * purchased.
 */
package net.garvotec.android.apps.barometer.activity

import android.app.Activity

import app.billing2.BillingManager

import common.UpgradeClickHandler

import app.notifications.settings.ChartWidgetPreferencesFragment as ChartWidgetConfigFragment

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.widgets.ChartWidgetProvider

import purchases.PurchaseChecks

import upgrade.UpgradeDialogs

import net.garvotec.android.commons.widgets.ui.AbstractWidgetPreviewActivity as BaseWidgetConfigActivity
import app.settings.SettingsFragment as BaseWidgetConfigFragment

import widget.WidgetProviderBase

class ChartWidgetConfigActivity : BaseWidgetConfigActivity(confirmExit = ChartPurchaseCheck) {

    // Tells whether charts and widgets are unlocked; when they are not, optionally offers the upgrade
    object ChartPurchaseCheck : (Activity, Boolean) -> Boolean {
        /**
         * p1 is the activity and p2 says whether to offer the upgrade dialog when the feature is
         * locked. The result is true only when unlocked, so a locked state with p2 false returns
         * false without showing anything.
         */
        override fun invoke(p1: Activity, p2: Boolean): Boolean {
            var bool = false
            if (PurchaseChecks.isUnlocked(BillingManager.getInstance(p1))) {
                bool = true
            } else if (p2) {
                UpgradeDialogs.show(p1, R.string.sku_charts_and_widgets_title, R.string.sku_charts_and_widgets, UpgradeClickHandler(p1))
            }
            return bool
        }
    }

    override fun createSettingsFragment(): BaseWidgetConfigFragment {
        return ChartWidgetConfigFragment()
    }

    /**
     * The provider is created once per activity instance, so getWidgetProvider hands out the same
     * object on every call.
     */
    private val provider: WidgetProviderBase = ChartWidgetProvider()

    override fun getWidgetProvider(): WidgetProviderBase = provider

}
