/*
 * Lists four free-trial lengths, each with a string resource id for its label and an ISO 8601
 * duration code, exposed in declaration order through getEntries.
 */
package app.billing3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import net.garvotec.android.apps.barometer.R;

public enum TrialPeriod {
    ONE_WEEK(R.string.subscription_trial_one_week, "P7D"),
    TEN_DAYS(R.string.subscription_trial_ten_days, "P10D"),
    TWO_WEEKS(R.string.subscription_trial_two_weeks, "P14D"),
    /**
     * Unlike the other entries, which count days, this code uses a month unit, so its day length
     * depends on the calendar.
     */
    ONE_MONTH(R.string.subscription_trial_one_month, "P1M");

    private static final EnumEntries<TrialPeriod> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int label;
    private final String isoCode;

    TrialPeriod(int label, String isoCode) {
        this.label = label;
        this.isoCode = isoCode;
    }

    public static EnumEntries<TrialPeriod> getEntries() {
        return $ENTRIES;
    }

    public final String getIsoCode() {
        return isoCode;
    }

    public final int getLabel() {
        return label;
    }
}
