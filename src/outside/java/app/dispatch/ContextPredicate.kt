/*
 * Maps an integer kind, fixed at construction, to one of 29 small functions of one argument; kinds
 * 0 through 28 each have a branch, and any other kind falls through to a check of whether the
 * argument is an EditTextPreference. Most branches first cast the argument to the type they need,
 * so a mismatched argument throws ClassCastException before any work is done. Results range from
 * plain values and newly built helper objects to Unit from calls made for their side effects, such
 * as opening system settings screens through a Context.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import app.barometer.support.ServiceNotificationHelper
import app.licenses.Licenses
import app.notifications.DisabledInfoPrefs
import galtarex.Logger2
import galtarex.ServiceRegistry
import app.about.AppInfo
import aliases.AliasesMap
import coroutinesupport.DispatcherElement
import database.SqlStatement
import servicealerts.ServiceAlert
import kotlin.jvm.functions.Function1
import net.garvotec.android.commons.preferences.ColorPreference
import net.garvotec.android.apps.barometer.R
import com.karumi.dexter.R as DexterR

/** Returns the result of the function selected by [kind]. */
class ContextPredicate(
  val kind: Int,
) : Function1<Any?, Any?> {
  override fun invoke(`object`: Any?): Any? {
    when (kind) {
      0 -> return (`object` as Sequence<*>).iterator()
      1 -> return `object`
      2 -> {
        val receiver = `object`
        // Yields a Boolean that is true only for a null argument.
        return receiver == null
      }
      3 -> {
        val receiver = `object`
        kotlin.collections.c_2.W(receiver, null)
        // Whatever the call above does, this branch never returns normally, because it ends by
        // throwing NullPointerException.
        throw NullPointerException()
      }
      4 -> {
        val receiver = `object`
        // The as? cast gives null for any argument that is not a DispatcherElement, including
        // null, instead of throwing.
        return receiver as? DispatcherElement
      }
      5 -> return 1000L
      6 -> {
        // The Context is cast but never used; a non-Context argument still fails here before
        // AppInfo is built.
        val receiver = `object` as Context
        return AppInfo(
          DexterR.string.app_name, 2016, arrayOf(
          Licenses.FIRST,
          Licenses.THIRD, Licenses.SECOND), "https://weather-app.example/#faq",
          "https://translations.example/app/demo",
          null, null, null, "TRANSLATION_PROJECT_ID", "translations.example"
        )
      }
      7 -> {
        val receiver = `object` as Context
        val applicationContext = receiver.applicationContext
        val helper = ServiceNotificationHelper()
        applicationContext.getSharedPreferences("ValuableAdsConsumerDetector", 0)
        return helper
      }
      8 -> {
        val receiver = `object` as Context
        // Maps the platinum edition product string to a set holding its two discounted variants,
        // all three read from the Context's string resources.
        return AliasesMap(
          Pair(
          receiver.getString(R.string.sku_platinum_edition),
          setOf(
          receiver.getString(R.string.sku_platinum_edition_25_pct_off),
          receiver.getString(R.string.sku_platinum_edition_50_pct_off)
        )
        ))
      }
      9 -> {
        val receiver = `object` as Context
        return DisabledInfoPrefs(receiver)
      }
      10 -> {
        val receiver = `object` as Context
        // Unlike kind 9, which builds a new DisabledInfoPrefs from the Context, this fetches one
        // from ServiceRegistry and uses the Context only for the cast.
        return ServiceRegistry.get(DisabledInfoPrefs::class.java) as DisabledInfoPrefs
      }
      11 -> return `object` as String
      12 -> {
        val receiver = `object` as Throwable
        // printStackTrace returns Unit, so this kind yields Unit.
        return receiver.printStackTrace()
      }
      13 -> return `object` as String
      14 -> return `object` as String
      15 -> return `object` as String
      16 -> {
        val receiver = `object` as SqlStatement
        return receiver.step()
      }
      17 -> {
        val receiver = `object` as SqlStatement
        // Collects the first column of every remaining row as an Int; repeated values collapse, a
        // statement with no rows gives an empty set, and Long values outside Int range keep only
        // their low 32 bits. Example: rows 3, 7, 3 give {3, 7}.
        return buildSet {
          while (receiver.step()) {
            add(receiver.getLong(0).toInt())
          }
        }
      }
      18 -> {
        val receiver = `object` as Context
        // True on API levels 31 through 34 inclusive, so 33 gives true and 35 gives false; the
        // Context is not consulted.
        return Build.VERSION.SDK_INT in 31..34
      }
      19 -> {
        val receiver = `object` as Context
        val intent = Intent().apply {
          setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
          // Targets this app's own details screen through a package: URI built from the Context's
          // package name.
          setData(Uri.parse("package:" + receiver.getPackageName()))
        }

        return receiver.startActivity(intent)
      }
      20 -> {
        val receiver = `object` as Context
        val packageName = receiver.getPackageName()
        // The string is the value of Context.POWER_SERVICE; a null service makes the cast throw.
        val powerManager = receiver.getSystemService("power") as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
      }
      21 -> {
        val receiver = `object` as Context
        // True only below API level 31, the lower bound of kind 18's range.
        return Build.VERSION.SDK_INT < 31
      }
      22 -> {
        val receiver = `object` as Context
        val intent = Intent().apply {
          setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
        }

        return receiver.startActivity(intent)
      }
      23 -> {
        val receiver = `object` as Context
        val packageName = receiver.getPackageName()
        val powerManager = receiver.getSystemService("power") as PowerManager
        // Same check as kind 20.
        return powerManager.isIgnoringBatteryOptimizations(packageName)
      }
      24 -> {
        val receiver = `object` as Context
        // Returns true for any Context.
        return true
      }
      25 -> {
        val receiver = `object` as Context
        val intent = Intent("android.intent.action.VIEW", Uri.parse("https://dontkillmyapp.com"))
        return receiver.startActivity(intent)
      }
      26 -> {
        val receiver = `object` as Context
        return true
      }
      27 -> {
        val receiver = `object` as ServiceAlert
        val errorMessage = "Notification was suppressed, user was not informed that service is not running"
        // The alert is only cast, never inspected; the message is logged at wtf level and Unit
        // returned.
        Logger2.wtf(errorMessage)
        return Unit
      }
      28 -> {
        val receiver = `object` as Preference
        return receiver is ColorPreference
      }
    }

    // Any kind outside 0 to 28 reaches here and reports whether the Preference is an
    // EditTextPreference.
    val receiver = `object` as Preference
    return receiver is EditTextPreference
  }
}
