/*
 * Lists four billing periods. Each pairs a length in days with string resource ids for its title
 * and billed-every text, plus an ISO 8601 duration code, and getEntries exposes them in
 * declaration order.
 */
package app.billing3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import net.garvotec.android.apps.barometer.R;

public enum SubscriptionPeriod {
    WEEKLY(7, R.string.subscription_period_weekly, R.string.subscription_period_weekly_billed_every, "P1W"),
    MONTHLY(30, R.string.subscription_period_monthly, R.string.subscription_period_monthly_billed_every, "P1M"),
    YEARLY(365, R.string.subscription_period_annual, R.string.subscription_period_annual_billed_every, "P1Y"),
    BIENNIAL(730, R.string.subscription_period_biennial, R.string.subscription_period_biennial_billed_every, "P2Y");

    /**
     * Built once from values(), so entries run WEEKLY, MONTHLY, YEARLY, BIENNIAL.
     */
    private static final EnumEntries<SubscriptionPeriod> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int lengthDays;
    private final int title;
    private final int billedEvery;
    private final String isoCode;

    SubscriptionPeriod(int lengthDays, int title, int billedEvery, String isoCode) {
        this.lengthDays = lengthDays;
        this.title = title;
        this.billedEvery = billedEvery;
        this.isoCode = isoCode;
    }

    public static EnumEntries<SubscriptionPeriod> getEntries() {
        return $ENTRIES;
    }

    public final int getBilledEvery() {
        return billedEvery;
    }

    public final String getIsoCode() {
        return isoCode;
    }

    /**
     * A fixed day count rather than a calendar length: MONTHLY is always 30 and BIENNIAL is 2 ×
     * 365 = 730, ignoring leap days.
     */
    public final int getLengthDays() {
        return lengthDays;
    }

    public final int getTitle() {
        return title;
    }
}
