/*
 * Declares one boolean flag, read once at class load from a ResourceProvider at the FlagUris
 * location, with false as its default value.
 */
package analytics;

import android.net.Uri;
import flags.ResourceProvider;

public final class MeasurementFlags implements FlagSource {
    public static final ObserverState UPDATE_WITH_ANALYTICS_FIX;

    static {
        Uri uri = FlagUris.getUri();
        UPDATE_WITH_ANALYTICS_FIX =
                new ResourceProvider(uri, true, true)
                        .getBooleanFlag(
                                "measurement.collection.service.update_with_analytics_fix", false);
    }
}
