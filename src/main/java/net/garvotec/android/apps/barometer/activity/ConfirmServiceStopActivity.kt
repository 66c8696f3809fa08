package net.garvotec.android.apps.barometer.activity

import alert.ConfirmServiceStopBinder
import android.content.Intent
import android.os.Bundle
import bindings.ConfirmServiceStopBinding
import content.ContentViewFactory
import net.garvotec.android.apps.barometer.service.BarometerLoggingService
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import theme.FunctionContentViewFactory

/**
 * Opened by the Stop action of the logging service's ongoing notification: "keep monitoring"
 * closes it, "stop monitoring" stops the logging service (and with it its notification).
 */
class ConfirmServiceStopActivity : EdgeToEdgeSupportingThemeActivity() {

    val bindingLazy = lazy(ConfirmServiceStopBinder(this, 0))

    private val binding: ConfirmServiceStopBinding
        get() = bindingLazy.value as ConfirmServiceStopBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnKeepMonitoring.setOnClickListener { finish() }
        binding.btnStopMonitoring.setOnClickListener {
            stopService(Intent(this, BarometerLoggingService::class.java))
            finish()
        }
    }

    override fun createContentView(): ContentViewFactory = FunctionContentViewFactory(ConfirmServiceStopBinder(this, 1))
}
