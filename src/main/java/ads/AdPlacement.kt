/*
 * Enumerates ad slots, each pairing a view id with a banner size; the main screen replaces the
 * adaptive-banner default with an optionally collapsible banner.
 */
package ads

import ads2.AdPlacementSize
import adconfig.AdSlot
import net.garvotec.android.apps.barometer.R

enum class AdPlacement(
    override val adPlacementId: Int,
    override val adPlacementSize: AdPlacementSize = AdPlacementSize.ADAPTIVE_BANNER
) : AdSlot {

    MAIN_SCREEN_BANNER(
        R.id.ad_placement_main_screen_banner,
        AdPlacementSize.OPTIONALLY_COLLAPSIBLE_ADAPTER_BANNER
    ),

    TABLE_VIEW_BANNER(R.id.ad_placement_table_view_banner);
}
