package net.garvotec.android.commons.appbase.activity.sendlog

import android.os.Bundle
import androidx.annotation.Keep
import app.dispatch.SwitchFunction0
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import theme.ThemeDelegate
import theming.ThemeDelegateBase

/**
 * Screen that shows the send-log content, titled from activity_send_log_title.
 */
class SendLogActivity : EdgeToEdgeSupportingThemeActivity(true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.activity_send_log_title)
    }

    override fun createContentView2(): ThemeDelegateBase = ThemeDelegate(SwitchFunction0(this, 2))

    @Keep
    class ForcedLogException : Exception()
}
