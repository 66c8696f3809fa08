/*
 * Builds one ACTION_SEND intent with a message/rfc822 type, so the targets are apps that handle
 * e-mail, and puts it inside a chooser titled from a string resource.
 */
package net.garvotec.android.commons.appbase

import android.app.Activity
import android.content.Intent
import net.garvotec.android.apps.barometer.R

/** Opens the user's e-mail app with a message to the app's feedback address. */
object FeedbackEmail {
    @JvmStatic
    fun send(activity: Activity, subject: String?, body: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        // The chooser makes the user pick a mail app rather than going straight to a default one.
        activity.startActivity(
            Intent.createChooser(intent, activity.getString(R.string.rating_choose_email_client_to_send_feedback))
        )
    }
}
