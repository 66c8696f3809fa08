/*
 * Runs one of nine callbacks selected by a case number, each casting the stored target and extra
 * to the types that case needs and taking the invoke argument as its input. The cases cancel a
 * posted task, deliver a one-shot live-data value, set up premium-gated switch and preference
 * state, write a typed shared-preference value, return a picked color, submit a rating, convert
 * billing details into subscription items, and batch-insert time-series rows. No state is kept
 * between calls beyond what the targets themselves hold.
 */
package app.dispatch3

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import ads.dispatch.DispatchTask
import alert.MyPlacesSwitchListener
import galtarex.Logger2
import app.billing3.SubscriptionDetails
import app.billing3.SubscriptionItem
import app.billing3.SubscriptionPeriod
import app.billing3.TrialPeriod
import app.dispatch.SwitchFunction0
import app.dispatch5.ServiceDispatcher
import app.livedata.SingleLiveEvent
import app.notifications.settings.ClickAction
import app.notifications.settings.NotificationPreferencesFragment
import app.subscription.SubscriptionData
import app.subscription.SubscriptionViewModel
import app.tasks2.PreferenceChangeListener
import app.ui.TimeSeriesDaoImpl
import b0.FormatUtil
import billing.BillingManager
import di.l0_2
import app.misc.hub.e_2
import app.util2.b_2
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity
import net.garvotec.android.commons.colors.ColorPickerActivity
import net.garvotec.android.commons.i18n.ui.I18nRatingActivity
import net.garvotec.android.commons.preferences.ColorPreference
import prefs.PreferenceStore
import rating.I18nRatingDialogFragment
import rating.RatingSaveCoroutine
import rating.RatingState
import v1.f0_2
import v1.r0_2
import v2.a_2

/**
 * caseId picks the branch in invoke, and any value outside 0 to 7 falls through to the database
 * insert. A target or extra of the wrong type for its case fails with ClassCastException at the
 * cast.
 */
class ActionFunction(val caseId: Int, val target: Any?, val extra: Any?) : (Any?)->Unit {
    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> {
                (target as Event).handler.removeCallbacks(extra as DispatchTask)
                return
            }
            1 -> {
                val event = target as SingleLiveEvent<*>
                @Suppress("UNCHECKED_CAST")
                val observer = extra as f0_2<Any?>
                // Deliver the value only once per pending update
                if (!event.pending.compareAndSet(true, false)) return
                observer.onChanged(p1)
                return
            }
            2 -> {
                val activity = target as MyPlacesActivity
                val billingManager = extra as BillingManager
                // p1 is a nullable Boolean, so null or false skips setup, and switchInitialized
                // makes the block run at most once per activity.
                if ((p1 as Boolean?) == true && !activity.switchInitialized) {
                    activity.switchInitialized = true
                    (activity.binding.myPlacesSwitch as SwitchCompat).isChecked =
                        PreferenceStore.getBoolean(R.string.preferences_key_my_places_enabled) && billingManager.isPremium()
                    // The listener is attached only after isChecked is set, so the initial state
                    // assignment does not reach it.
                    val listener = MyPlacesSwitchListener(billingManager, activity, activity)
                    activity.switchListener = listener
                    (activity.binding.myPlacesSwitch as SwitchCompat).setOnCheckedChangeListener(listener)
                }
                return
            }
            3 -> {
                val fragment = target as NotificationPreferencesFragment
                val billingManager = extra as BillingManager
                // This uses the same once-only guard as case 2, keyed on premiumStateHandled.
                if ((p1 as Boolean?) == true && !fragment.premiumStateHandled) {
                    fragment.premiumStateHandled = true
                    val requestCode = fragment.requestCode
                    val isUnlocked = SwitchFunction0(billingManager, 14)
                    val primaryAction = ClickAction(fragment, 1)
                    val secondaryAction = ClickAction(fragment, 2)
                    // The change listener gets the request code, the unlock check and both click
                    // actions, and it is installed before the lock state is applied.
                    val preference = fragment.findPreferenceByKey(R.string.notification_pref_key_config_is_enabled)
                    preference.setOnPreferenceChangeListener(
                        PreferenceChangeListener(requestCode, isUnlocked, primaryAction, secondaryAction)
                    )
                    // Show a lock icon while the feature is not unlocked
                    if (!(isUnlocked.invoke() as Boolean) && preference is ColorPreference) {
                        preference.locked = true
                        preference.lockIcon = b_2.k(preference.context, R.drawable.outline_lock_24)
                    }
                    // This is called only after the listener and any lock state are in place.
                    fragment.refreshPreferences()
                }
                return
            }
            4 -> {
                // extra is the value stored under key p1, and its runtime class picks the put
                // method, so 5 goes through putInt and 5L through putLong. A Double or any other
                // type throws, and a null value reaches the !! in the message and throws
                // NullPointerException.
                val sp = target as SharedPreferences
                val key = p1 as String
                with (sp.edit()) {
                    when (val value = extra) {
                        is Boolean -> putBoolean(key, value)
                        is String -> putString(key, value)
                        is Int -> putInt(key, value)
                        is Long -> putLong(key, value)
                        is Float -> putFloat(key, value)
                        else -> throw UnsupportedOperationException("value is of unsupported class: ${value!!::class.java.name}")
                    }
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously.
                    apply()
                }
                return
            }
            5 -> {
                val activity = target as ColorPickerActivity
                val tag = extra as Serializable?
                val color = p1 as Int
                val intent = Intent()
                // The color prints as eight hex digits, so opaque red, -65536, logs as 0xFFFF0000.
                Logger2.debug("Returning color %s", String.format("0x%08X", color))
                // The tag given as extra is put back into the result alongside the color.
                intent.putExtra("extra.tag", tag)
                intent.putExtra("selected.color", color)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
                return
            }
            6 -> {
                val binding = target as ServiceDispatcher
                val dialog = extra as I18nRatingDialogFragment
                // toInt truncates, so a 0.5-star rating counts as 0, shows the error view and
                // leaves the dialog open.
                val rating = (binding.ratingBar as RatingBar).rating.toInt()
                if (rating == 0) {
                    (binding.errorView as TextView).visibility = View.VISIBLE
                } else {
                    dialog.dismiss()
                    val viewModel = (p1 as I18nRatingActivity).viewModel
                    // The state becomes SUBMITTING before the save work with the chosen rating is
                    // started.
                    viewModel.state.i(RatingState.SUBMITTING)
                    l0_2.n(r0_2.h(viewModel), null, null, RatingSaveCoroutine(viewModel, rating, null), 3)
                }
                return
            }
            7 -> {
                val viewModel = target as SubscriptionViewModel
                val list = extra as List<*>
                val input = p1 as Map<*, *>
                val liveData = viewModel.subscriptionData
                // Existing purchases are carried over unchanged, and with no current value they
                // become an empty list.
                val purchases = (liveData.d() as SubscriptionData?)?.purchases ?: emptyList()
                val items = ArrayList<SubscriptionItem>(input.size)
                for (entry in input.entries) {
                    val productId = entry.key as String
                    val details = entry.value as SubscriptionDetails
                    // For example, 4990000 micros divides to 4.9900000000, kept at ten decimal
                    // places with half-up rounding.
                    val priceText = details.priceText()
                    // Prices are reported in micros
                    val price = BigDecimal.valueOf(details.priceAmountMicros())
                        .divide(BigDecimal("1000000"), 10, RoundingMode.HALF_UP)
                    val billingPeriod = details.billingPeriod()
                    // The billing period must match a SubscriptionPeriod isoCode exactly,
                    // otherwise the whole conversion throws and nothing is posted.
                    val period = SubscriptionPeriod.values().firstOrNull { it.isoCode == billingPeriod }
                        ?: throw UnsupportedOperationException("Unable to convert `$billingPeriod` into period")
                    val trialPeriodCode = details.freeTrialPeriod()
                    // A null trial code and a code matching no TrialPeriod both give null.
                    val trialPeriod = trialPeriodCode?.let { code -> TrialPeriod.values().firstOrNull { it.isoCode == code } }
                    // Any element in the list stops the conversion with the error built by
                    // FormatUtil, before the item is added.
                    val iterator = list.iterator()
                    if (iterator.hasNext()) {
                        throw FormatUtil.unexpectedElementError(iterator)
                    }
                    items.add(SubscriptionItem(period, price, priceText, productId, trialPeriod))
                }
                // The live data gets the new value in one step, only after all entries are
                // converted.
                liveData.i(SubscriptionData(purchases, items))
                return
            }
            else -> {
                // p1 supplies the connection, records go in one by one through a single prepared
                // statement, and null entries are skipped.
                val dao = target as TimeSeriesDaoImpl
                val records = extra as ArrayList<*>
                val connection = p1 as a_2
                @Suppress("UNCHECKED_CAST")
                val insertAdapter = dao.insertAdapter as e_2<Any>
                // INSERT OR REPLACE replaces any existing row whose key conflicts, and the 18
                // placeholders match the 18 listed columns. use closes the statement even if an
                // insert throws.
                connection.g0("INSERT OR REPLACE INTO `time_series_records` (`series_type`,`int_val`,`float_val`,`char_val`,`int_val_1`,`float_val_1`,`char_val_1`,`int_val_2`,`float_val_2`,`char_val_2`,`int_val_3`,`float_val_3`,`char_val_3`,`int_val_4`,`float_val_4`,`char_val_4`,`time`,`series_code`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").use { statement ->
                    for (record in records) {
                        if (record != null) {
                            insertAdapter.q(statement, record)
                            statement.c0()
                            // Resetting after each row lets the same statement run again for the
                            // next record.
                            statement.reset()
                        }
                    }
                }
                return
            }
        }
    }
}
