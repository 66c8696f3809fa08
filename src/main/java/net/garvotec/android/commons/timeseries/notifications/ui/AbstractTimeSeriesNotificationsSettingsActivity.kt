/*
 * Time-series notification settings screens inherit all behaviour from
 * AbstractNotificationSettingsActivity and add no members.
 */
package net.garvotec.android.commons.timeseries.notifications.ui

import net.garvotec.android.commons.notifications.ui.AbstractNotificationSettingsActivity

abstract class AbstractTimeSeriesNotificationsSettingsActivity :
    AbstractNotificationSettingsActivity()
