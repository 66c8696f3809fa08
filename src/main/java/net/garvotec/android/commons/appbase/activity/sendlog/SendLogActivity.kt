/*
 * Shows a send-log screen with two buttons. Each button gets a SendLogClickListener built from
 * this activity and its own int argument: 0 for the log button, 1 for the Crashlytics ID button.
 * onCreate only sets the title; the layout is handed to the base class through createContentView.
 */
package net.garvotec.android.commons.appbase.activity.sendlog

import android.os.Bundle
import androidx.annotation.Keep
import android.widget.Button
import content.ContentViewFactory
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import theme.FunctionContentViewFactory
import sendlog.SendLogClickListener

class SendLogActivity : EdgeToEdgeSupportingThemeActivity(true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.activity_send_log_title)
    }

    override fun createContentView(): ContentViewFactory = FunctionContentViewFactory {
        // The view is inflated with no parent and not attached, so the factory returns it
        // detached.
        layoutInflater.inflate(R.layout.activity_send_log, null, false).apply {
            findViewById<Button>(R.id.btnSendLog).setOnClickListener(SendLogClickListener(this@SendLogActivity, 0))
            findViewById<Button>(R.id.btnSendCrashlyticsId).setOnClickListener(SendLogClickListener(this@SendLogActivity, 1))
        }
    }

    @Keep
    class ForcedLogException : Exception()
}
