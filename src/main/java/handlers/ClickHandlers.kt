/*
 * Builds the PendingIntents that open the main screen or the table view screen in a new task; both
 * handlers ignore their map argument.
 */
package handlers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import net.garvotec.android.apps.barometer.activity.MainActivity

/** The PendingIntent creators of the two click actions, registered by BarometerApplication. */
object ClickHandlers {
    val defaultHandler: (Context, Map<String, Any>?) -> PendingIntent? = { context, _ ->
        open(context, Intent(context, MainActivity::class.java), 0)
    }

    /**
     * The target is named by class-name string, so a wrong name shows up only when the intent is
     * sent.
     */
    val alternativeHandler: (Context, Map<String, Any>?) -> PendingIntent? = { context, _ ->
        open(context, Intent().setClassName(context, "net.garvotec.android.apps.barometer.activity.TableViewActivity"), 1)
    }

    /**
     * FLAG_UPDATE_CURRENT updates a matching existing PendingIntent; FLAG_IMMUTABLE stops senders
     * from changing its intent.
     */
    private fun open(context: Context, intent: Intent, requestCode: Int): PendingIntent =
        PendingIntent.getActivity(
            context, requestCode, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}
