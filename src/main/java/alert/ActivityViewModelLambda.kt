/*
 * Returns the activity's view-model factory, store or creation extras when invoked, chosen by
 * kind: 0, 1 or any other value.
 */
package alert

import net.garvotec.android.apps.barometer.activity.MyPlacesActivity

internal class ActivityViewModelLambda(
    private val activity: MyPlacesActivity, private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
