/*
 * Enumerates the kinds of active-usage indicator, each carrying the short string code that is sent
 * as an event parameter value.
 */
package app.barometer.support;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActiveUsageIndicatorType {
    EVENT_ACTIVE_USAGE_INDICATOR_TYPE_WIDGET_ADDED("widget_added"),
    EVENT_ACTIVE_USAGE_INDICATOR_TYPE_APP_OPENED_N_TIMES("app_opened_n_times"),
    EVENT_ACTIVE_USAGE_INDICATOR_TYPE_SETTINGS_OPENED("settings_opened"),
    EVENT_ACTIVE_USAGE_INDICATOR_TYPE_NOTIFICATION_SETTINGS_OPENED("notification_settings_opened"),
    EVENT_ACTIVE_USAGE_INDICATOR_TYPE_LOCATION_BASED_FEATURES_OPENED("lbf_opened"),
    EVENT_ACTIVE_USAGE_INDICATOR_TYPE_TABLE_VIEW_OPENED("table_view_opened"),
    EVENT_ACTIVE_USAGE_INDICATOR_TYPE_BUY_PRO_OPENED("buy_pro_opened");

    /**
     * Built once from values(), so getEntries always returns this same cached list in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String eventParamCode;

    ActiveUsageIndicatorType(String eventParamCode) {
        this.eventParamCode = eventParamCode;
    }

    public static EnumEntries<ActiveUsageIndicatorType> getEntries() {
        return $ENTRIES;
    }

    public final String getEventParamCode() {
        return eventParamCode;
    }
}
