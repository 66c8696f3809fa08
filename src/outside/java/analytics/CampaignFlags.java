/*
 * Registers two boolean flags against the base URI when the class loads. The first flag's result
 * is discarded; only the second, defaulting to false, is kept as gbraidFlags.
 */
package analytics;

import android.net.Uri;

public final class CampaignFlags implements FlagSource {

    public static final ObserverState gbraidFlags;

    static {
        Uri uri = UriFactory.baseUri();
        go.ResourceProvider builder = new go.ResourceProvider(uri, true, true);
        builder.booleanFlag("measurement.gbraid_campaign.gbraid.client", true);
        ObserverState gbraidBetas = builder.booleanFlag("measurement.gbraid_campaign.stop_lgclid", false);

        gbraidFlags = gbraidBetas;
    }
}
