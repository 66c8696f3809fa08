/*
 * Configures the shared upgrade screen from the licensing library for this app. It passes the
 * superclass a decoded string and the activity_please_upgrade_skus layout, and names the view for
 * the limited-time offer.
 */
package net.garvotec.android.apps.barometer.activity

import android.content.Context
import android.content.Intent

import codec.StringDecoder

import net.garvotec.android.apps.barometer.R

/**
 * If StringDecoder.decode returns null, constructing the activity throws IllegalArgumentException.
 */
class UpgradeActivity : net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity(
    StringDecoder.decode(
        "5o0Yw36RNpBXWrsLVKqhqSMSgmEje5C713PHE93FbGq0lpMaok0PMcXv75fP20Sa+sJziBCy8SuvRNSfqrWsTFtjtKMRpQMhnT/cfBmISQ4y+nQGFnGhFQBrhRYZ90KXa4+XL9a1aiFRzDVXxbykLGka3qvZuDUEPo9E/580/q0L6e0xWiOQZkZxx+qTuqypeUl6azyQdnLvx1fwaSX/p0wyBUCNckSaUbndcvIIVqosO8LqMLja8SQUBLwSvJuE8CgmSM7jLgkUzSIAEIrlJpbcHIAEo9froiMp845zfSAA5/NgGmCMUXMxotDCy5qAlEqN1GqQkR6OQ00OSXUUOfLdRpo1GuzXL3ZLN6q4BxKVxqFvF3F1Y8zlzSvvCbmrEyjzOxnd5pOXhZoi5xpP0YUfYJ8s0twuSzcIGq0CUzSKoj8Xe+5cH35b20lilc+JPj0LIgKlMEKcluEDWN2d2AUIXMuVgtPPILfT7D5CGo5OotcLAnWlimJjrGhHQ13k0uwKULgkso9cOn2QdjCEvQZ2K/3OXUrgcyWLx+4GgP8="
    )
        ?: throw IllegalArgumentException("Internal error"),
    R.layout.activity_please_upgrade_skus
) {

    override val limitedTimeOfferViewId: Int = R.id.activityUpgradeLimitedTimeOffer

    companion object {
        @JvmStatic
        fun newIntent(context: Context, source: String): Intent = Intent(context, UpgradeActivity::class.java).apply {
            putExtra("UpgradeActivity.extras.SOURCE", source)
        }
    }
}
