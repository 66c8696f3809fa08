package net.garvotec.android.apps.barometer.activity

import android.os.Bundle

import fragments.SingleValueWidgetConfigFragment

import net.garvotec.android.apps.barometer.widgets.SingleValueWidgetProvider

import widgetconfig.BaseWidgetConfigActivity
import widgetconfig.BaseWidgetConfigFragment

import widgetprovider.BaseWidgetProvider

class SingleValueWidgetConfigActivity : BaseWidgetConfigActivity() {

    override val provider: BaseWidgetProvider
        get() = SingleValueWidgetProvider()

    override fun createFragment(): BaseWidgetConfigFragment {
        // An empty Bundle keeps the fragment's arguments non-null.
        val args = Bundle()
        return SingleValueWidgetConfigFragment().apply { arguments = args }
    }
}
