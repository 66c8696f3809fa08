/*
 * Runs the creator registered under an on-click action with the context and extra data and returns
 * its PendingIntent; an action with no creator is logged and gives null. The map starts empty, so
 * creators must be added before lookup.
 */
package app.intents

import android.app.PendingIntent
import android.content.Context
import galtarex.Logger2

object PendingIntentFactory {
    /**
     * Map of pending intent creators keyed by on click action.
     */
    val creators: LinkedHashMap<String, (Context, Map<String, Any>?) -> PendingIntent?> =
        LinkedHashMap()


    fun createPendingIntent(
        context: Context,
        onClickAction: String,
        extraData: Map<String, Any>
    ): PendingIntent? {
        val creator = creators[onClickAction]
        return if (creator != null) {
            creator.invoke(context, extraData)
        } else {
            // warn and do nothing
            Logger2.wtf("Unable to find pending intent creator for on click action $onClickAction")
            null
        }
    }
}
