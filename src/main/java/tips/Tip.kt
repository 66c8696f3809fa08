/*
 * Describes one tip by its string resources, with lambdas that judge relevance against a
 * BoundTipsGenerator, apply the fix from an Activity and check it from a Context.
 */
package tips

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes

data class Tip(
    val id: String,
    @StringRes val title: Int,
    @StringRes val instructionsText: Int,
    @StringRes val doneText: Int?,
    val isRelevant: BoundTipsGenerator.() -> Boolean,
    val onFix: Activity.() -> Unit,
    val isFixed: Context.() -> Boolean
)
