/*
 * Holds many unrelated one-argument callbacks in one class. The constructor stores an integer kind
 * and a captured object. invoke branches on kind, casts captured and the argument to the types
 * that branch expects, and runs that body. The branches share no state apart from fields of the
 * captured object they change. If kind and the runtime types do not match, the first cast throws
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup

import ads.AdsPreferenceClickListener
import alerts.AlertsSwitchListener

import com.ironsource.sdk.controller.v_2
import com.ironsource.x8_2

import consent.ConsentManager

import di.n1_2

import i1.k_2
import i1.l_2

import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlin.text.`MatcherMatchResult$groups$1`

import languagepicker.LanguagePickerFragment
import languages.LanguageInfo
import languages.SupportedLanguages

import app.concurrent.t_2
import app.concurrent.w_2

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.AlertConfigurationActivity
import net.garvotec.android.apps.barometer.activity.fragment.PreferencesFragment
import net.garvotec.android.commons.i18n.ui.I18nRatingActivity
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity
import net.garvotec.android.commons.licensing.upgradeactivity.view.InAppProductView

import prefs.PreferencesHelper

import progress.ProgressDialogFragment

import rating.I18nRatingCallback
import rating.I18nRatingDialog
import rating.I18nRatingState

import settings.PreferencesFragmentAction

import analytics.g5

import ub.h0_2
import ub.i0_2

import ui.a1_2
import ui.g1
import ui.s1_2
import ui.t1_2

import upgrade.ProductViewBinder
import upgrade.UpgradeStatus
import upgrade.UpgradeStatusError
import upgrade.UpgradeStatusLoaded
import upgrade.UpgradeStatusLoading

import util.CommonUtils

import work.BackgroundWorker

/**
 * Single-argument function holding several unrelated bodies; [kind] selects the body
 * and [captured] is the object that body works on.
 */
class SwitchFunction(
  val captured: Any?,
  val kind: Int
): Function1<Any?, Any?> {

  /**
   * Sets kind to 11. The owner argument is neither stored nor used.
   */
  constructor(captured: mi.c_2, owner: mi.b_2?) : this(captured, 11)

  override fun invoke(p1: Any?): Any? {
    // Kinds 0 through 23 each have their own branch. Any other value, including a negative one,
    // falls to the final else branch.
    when (kind) {
      0 -> {
        captured as Ref.BooleanRef
        // Returns false only once, for the first null argument, and sets the flag so that every
        // later call returns true. For the arguments null, 5, null the results are false, true,
        // true.
        if (!captured.element && p1 == null) {
          captured.element = true
          return false
        } else {
          return true
        }
      }
      1 -> {
        captured as `MatcherMatchResult$groups$1`
        val idx = p1 as Int
        val matcher = captured.`this$0`.matcher
        // Matcher.start and end return -1 when the group took no part in the match, so the range
        // starts at -1 and the result is null. An index beyond the group count makes the matcher
        // throw.
        val range = matcher.start(idx) until matcher.end(idx)
        return if (range.first >= 0) MatchGroup(matcher.group(idx), range) else null
      }
      2 -> {
        captured as UpgradeActivity
        val event = p1 as UpgradeStatus
        val contentPanel: View = captured.findViewById(R.id.activityUpgradeContentPanel)
        val isLoaded = event is UpgradeStatusLoaded
        // The three type checks exclude one another, so for any known status exactly one of the
        // content panel, progress bar and error message is visible.
        CommonUtils.setVisible(contentPanel, isLoaded)
        val progressBar: View = captured.findViewById(R.id.activityUpgradeProgressBar)
        val isLoading = event is UpgradeStatusLoading
        CommonUtils.setVisible(progressBar, isLoading)
        val errorMessage: View = captured.findViewById(R.id.activityUpgradeErrorMessage)
        val isError = event is UpgradeStatusError
        CommonUtils.setVisible(errorMessage, isError)
        if (isLoaded) {
          event as UpgradeStatusLoaded
          val purchasedSkus = event.purchasedSkus
          val products = event.products
          val hasPlatinum = purchasedSkus.contains(captured.getString(R.string.sku_platinum_edition))
          val productBinder = ProductViewBinder(products, captured, purchasedSkus, hasPlatinum)
          val panel: View = captured.findViewById(R.id.activityUpgradeContentPanel)
          // A panel that is not a ViewGroup gives an empty iterator, so no product views are
          // bound.
          val children: Iterator<*> = if (panel !is ViewGroup) {
            emptyList<View>().iterator()
          } else {
            jm.e_2(panel)
          }
          while (children.hasNext()) {
            val child = children.next() as View
            if (child is InAppProductView) {
              productBinder.invoke(child)
            }
          }
        } else if (!isError && !isLoading) {
          // If the status is none of loaded, loading or error, this throws after all three views
          // have already been hidden.
          throw NoWhenBranchMatchedException()
        }

        return Unit
      }
      3 -> {
        captured as TypeReference
        val projection = p1 as KTypeProjection
        val variance = projection.variance
        if (variance == null) {
          return "*"
        } else {
          val type = projection.type
          val it = if (type is TypeReference) type else null
          val kTypeString =
            if (it != null) it.asString(true) else null
          // The name comes from asString(true) when the type is a TypeReference, and from toString
          // otherwise. With the name T, variance IN gives "in T", OUT gives "out T" and INVARIANT
          // gives "T".
          val typeName = if (kTypeString != null) kTypeString else type.toString()
          return when (variance) {
            KVariance.INVARIANT -> typeName
            KVariance.IN -> "in " + typeName
            KVariance.OUT -> "out " + typeName
          }
        }
      }
      4 -> {
        // Keeps only today's value in each date set and stores how many such sets remain.
        captured as hb.j_2
        val preferences = p1 as j1.b_2
        val remove = hb.j_2.c
        var newCount = 0L
        // Only Set-valued entries are changed. The comparison value is computed again from the
        // current time for each set.
        for ((key, value) in preferences.a()) {
          if (value is Set<*>) {
            val activeDay = captured.d(System.currentTimeMillis())
            if (value.contains(activeDay)) {
              newCount += 1
              preferences.d(key as j1.d, setOf(activeDay))
            } else {
              preferences.c(key as j1.d)
            }
          }
        }
        // A count of zero removes the counter key instead of storing 0. With two sets, of which
        // only one holds the value, the stored count is 1.
        if (newCount == 0L) {
          preferences.c(remove)
        } else {
          preferences.d(remove, newCount)
        }
        return null
      }
      5 -> {
        captured as AlertConfigurationActivity
        // The mBillingReady flag makes this setup run once. A null or false argument does nothing.
        val billingEnabled = p1 as Boolean?
        if (billingEnabled == true && !captured.mBillingReady) {
          captured.mBillingReady = true
          val bindingOncreateKt = captured.binding
          (bindingOncreateKt.alertsSwitch as SwitchCompat).setEnabled(true)
          val productsInfo = captured.inAppPurchasesInfoViewModel
          // The switch starts checked only when the stored alerts preference is true and the
          // products info reports the alerts feature.
          val isChecked = PreferencesHelper.getBoolean(R.string.preferences_key_alerts_enabled) &&
                          productsInfo.hasAlertsFeature()
          val bindingOncreateKt2 = captured.binding
          (bindingOncreateKt2.alertsSwitch as SwitchCompat).setChecked(isChecked)
          captured.mAlertsEnabled = isChecked
          val switchListener = AlertsSwitchListener(
            productsInfo,
            captured,
            captured
          )
          captured.mSwitchListener = switchListener
          // The listener is attached after setChecked, so setting the initial state does not fire
          // it.
          val binding = captured.binding
          (binding.alertsSwitch as SwitchCompat).setOnCheckedChangeListener(switchListener)
          val adapter = captured.mAdapter
          adapter.notifyDataSetChanged()
        }
        return Unit
      }
      6 -> {
        captured as PreferencesFragment
        // The cast needs a non-null Boolean. The isBillingEnabled flag limits the setup to the
        // first true value.
        val billingEnabled = p1 as Boolean
        if (billingEnabled && !captured.isBillingEnabled) {
          captured.isBillingEnabled = true
          // These two actions, kinds 0 and 1, are used only as click handlers on the ads
          // preference in the non-light branch.
          val onClickListener = PreferencesFragmentAction(
            captured,
            0
          )
          val onClickListener2 = PreferencesFragmentAction(
            captured,
            1
          )
          val productsInfo2 = captured.inAppPurchasesInfoViewModel
          val isLightVersion = productsInfo2.isLightVersion()
          if (isLightVersion) {
            val removeAdsPreference =
              captured.findPreference<Preference>(captured.getString(R.string.pref_key_ads))
            val adsCategory: PreferenceGroup? =
              captured.findPreference<Preference>(captured.getString(R.string.pref_key_ads_category)) as
                PreferenceCategory?
            if (adsCategory != null) {
              // Both removals happen only when the category is found. A missing category leaves
              // the ads preference in place.
              adsCategory.removePreference(removeAdsPreference)
              captured.preferenceScreen.removePreference(adsCategory)
            }
          } else {
            val removeAdsPreference =
              captured.findPreference<Preference>(captured.getString(R.string.pref_key_ads))
            // In the non-light branch, the ads preference gets a click listener built from the
            // consent manager and both actions, and its summary is set to the unknown-consent
            // text.
            if (removeAdsPreference != null) {
              val context = captured.requireContext()
              val consentInfo = ConsentManager.getInstance(context)
              removeAdsPreference.onPreferenceClickListener =
                AdsPreferenceClickListener(captured, consentInfo, onClickListener, onClickListener2)
              removeAdsPreference.setSummary(captured.getString(R.string.global_preferences_ads_settings_consent_type_unknown))
            }
          }

        }
        return Unit
      }
      7 -> {
        captured as BackgroundWorker
        captured.execute()
        return Unit
      }
      8 -> {
        captured as c8.p1_2

        val task = captured.call()
        return task
      }
      9 -> {
        captured as t_2
        captured.g = p1 as w2.a_2
        return Unit
      }
      10 -> {
        captured as w_2
        val config = p1 as m2.b_2
        return captured.g(config)
      }
      11 -> {
        captured as mi.c_2

        captured.b(null)
        return Unit
      }
      12 -> {
        captured as qi.d
        p1 as si.a_2
        ri.a_2.b(String.Companion)
        si.a_2.b(p1, "type", s1_2.b)
        // The name string of the value entry wraps captured.a.t() in
        // kotlinx.serialization.Polymorphic<...>. After that, p1.b is overwritten with captured.b.
        si.a_2.b(
          p1,
          "value",
          g5.f("kotlinx.serialization.Polymorphic<" + captured.a.t() + ">", si.j_2.b, arrayOf<si.g_2>())
        )
        p1.b = captured.b
        return Unit
      }
      13 -> {
        captured as AbstractCollection<*>
        val element = p1
        // An identity check prints a placeholder for the collection itself, instead of calling its
        // toString again, which would recurse without end. A null element prints as "null".
        return if (element === captured) "(this Collection)" else element.toString()
      }
      14 -> {
        captured as AbstractMap<*, *>
        val entry = p1 as Map.Entry<*, *>
        // Key and value are checked separately, so a map that holds itself as the value under key
        // a renders as a=(this Map).
        return (if (entry.key === captured) "(this Map)" else entry.key.toString()) + '=' +
               (if (entry.value === captured) "(this Map)" else entry.value.toString())
      }
      15 -> {
        captured as si.h_2
        val index = p1 as Int
        // Joins the entry at index in f with the h() of the entry at the same index in g. An index
        // out of range throws.
        return captured.f[index] + ": " + captured.g[index].h()
      }
      16 -> {
        captured as LanguagePickerFragment
        val key = p1 as String
        var found: Map.Entry<*, *>? = null
        for (element in SupportedLanguages.getLanguages().entries) {
          if (element.key == key) {
            found = element
            break
          }
        }
        // An unknown language key throws NoSuchElementException instead of returning null.
        if (found == null) {
          throw NoSuchElementException("Collection contains no element matching the predicate.")
        }
        return captured.getString((found.value as LanguageInfo).nameResId)
      }
      17 -> {
        captured as i0_2
        val it = p1 as f1.b_2
        // The exception is only logged and not rethrown. The branch then returns a new h0_2 built
        // from captured.a.a(null).
        Log.w("FirebaseSessions", "CorruptionException in session data DataStore", it)
        return h0_2(captured.a.a(null), null, null)
      }
      18 -> {
        captured as a1_2
        p1 as si.a_2
        p1.b = captured.b
        return Unit
      }
      19 -> {
        captured as g1
        val index = p1 as Int
        // Uses the same format as kind 15, but the right-hand part comes from
        // captured.g(index).h() instead of a list lookup.
        return captured.e[index] + ": " + captured.g(index).h()
      }
      20 -> {
        captured as t1_2
        p1 as si.a_2
        // Three entries named first, second and third are written in that order, each from the
        // matching captured field.
        si.a_2.b(p1, "first", captured.a.a())
        si.a_2.b(p1, "second", captured.b.a())
        si.a_2.b(p1, "third", captured.c.a())
        return Unit
      }
      21 -> {
        return v_2.c(captured as v_2, p1 as x8_2)
      }
      22 -> {
        captured as I18nRatingActivity
        val it = p1 as I18nRatingState
        when (it) {
          I18nRatingState.DIALOG -> {
            val fragmentManager = captured.supportFragmentManager
            val TAG_I18N_RATING_DIALOG = "I18nRatingDialog"
            // Looking the dialog up by its tag first prevents a second rating dialog from being
            // added while one is already attached.
            if (fragmentManager.findFragmentByTag(TAG_I18N_RATING_DIALOG) == null) {
              val arguments = Bundle()
              val dialog = I18nRatingDialog()
              dialog.setArguments(arguments)
              dialog.p(fragmentManager, TAG_I18N_RATING_DIALOG)
            }
          }
          I18nRatingState.SUBMITTING -> {
            // Any earlier progress dialog is dismissed before the new one is stored, so a later
            // SUCCESS or ERROR state dismisses the current one.
            I18nRatingActivity.dismissDialog(captured, captured.progressDialog)
            val dialog = ProgressDialogFragment()
            dialog.p(captured.supportFragmentManager, "tag")
            captured.progressDialog = dialog
          }
          I18nRatingState.SUCCESS -> {
            I18nRatingActivity.dismissDialog(captured, captured.progressDialog)
            Toast.makeText(captured, R.string.dialog_i18n_toast_ok, Toast.LENGTH_LONG).show()
            captured.finish()
          }
          I18nRatingState.ERROR -> {
            I18nRatingActivity.dismissDialog(captured, captured.progressDialog)
            Toast.makeText(captured, R.string.dialog_i18n_toast_error, Toast.LENGTH_LONG).show()
            captured.finish()
          }
        }
        return Unit
      }
      23 -> {
        captured as I18nRatingDialog
        val callback = p1 as I18nRatingCallback
        captured.l(false, false)
        // The callback must be the rating activity itself; any other implementation fails this
        // cast.
        val activity = callback as I18nRatingActivity
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // finish does not wait for the write.
        activity.getSharedPreferences("I18nRatingUtils", Context.MODE_PRIVATE).edit()
          .putLong("I18nRatingUtils_first_run", -1L)
          .apply()
        activity.finish()
        return Unit
      }
      else -> {
        captured as za.a_2
        val context = p1 as Context
        val sharedPreferencesName = captured.a
        val keysToMigrate = l_2.a
        val shouldRunMigration = n1_2(keysToMigrate, null, 3)
        val migrate = k_2(3, null)
        // Returns a one-element list holding the h1.c_2 built from the context, the name in
        // captured.a, and the two objects constructed above.
        return CommonUtils.singletonList(
          h1.c_2(
            context,
            sharedPreferencesName,
            h1.d.a,
            shouldRunMigration,
            migrate
          )
        )
      }
    }
  }
}
