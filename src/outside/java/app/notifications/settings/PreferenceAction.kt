/*
 * Runs one preferences-screen action picked by kind: 0 and 2 open the upgrade screen tagged with
 * different source names, 1 restarts the activity, and any other kind returns whether purchase
 * info has loaded and shows premium.
 */
package app.notifications.settings

import net.garvotec.android.apps.barometer.activity.fragment.PreferencesFragment
import app.net.util.HttpUtilsFactory
import app.util2.DatabaseUtils

class PreferenceAction(
    private val fragment: PreferencesFragment,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.startActivity(
            HttpUtilsFactory.createUpgradeIntent(
                fragment.requireContext(),
                "global_settings",
                null
            )
        )

        1 -> DatabaseUtils.restartActivity(fragment.requireActivity())
        // Unlike kind 0, this starts from the activity, not the fragment.
        2 -> fragment.requireActivity()
            .startActivity(
                HttpUtilsFactory.createUpgradeIntent(
                    fragment.requireContext(),
                    "outliers",
                    null
                )
            )

        else -> fragment.inAppPurchasesInfoViewModel.isLoaded() && fragment.inAppPurchasesInfoViewModel.isPremium()
    }
}
