/*
 * Handles dialog clicks for four dialogs, chosen by type: 0 consumes the owned purchase of the
 * picked SKU, 1 stores the disclaimer opt-out and may show the ads consent dialog, 2 writes a
 * picked enum value into the host's custom alert definition, and any other type opens the Play
 * Store redeem page for an entered code. The first and second fields hold the objects each branch
 * casts to, so callers must pass them in the order that branch expects; a wrong type fails with a
 * ClassCastException.
 */
package app.offer.viewmodel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import app.billing2.BillingManager
import com.android.billingclient.api.ConsumeParams
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.model.customalerts.PressureChangeType
import net.garvotec.android.apps.barometer.model.customalerts.PressureComparator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionOperator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionPressureComparator
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity
import app.alerts.ui.CustomAlertDialog
import app.alerts.ui.DisclaimerDialog
import app.alerts.ui.EnumChoiceDialog
import app.alerts.ui.ChoiceDialogHost
import app.alerts.ui.SettingsHost
import settings.Settings as PreferenceStore
import ads2.ConsentDialog
import galtarex.Logger2
import logging.ErrorLogger

class DialogChoiceListener(
    val type: Int,
    val first: Any?,
    val second: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when(this.type) {
            0 -> {
                val activity = this.first as UpgradeActivity
                @Suppress("UNCHECKED_CAST")
                val skus = this.second as List<String>
                val viewModel = activity.viewModel
                // The clicked position indexes the same list the dialog adapter was built from, so
                // the picked SKU matches the row shown.
                val sku = skus[i]
                val billingManager = viewModel.billingSource as BillingManager
                val builder = ConsumeParams.newBuilder()
                val purchases = billingManager.purchasesLiveData.value
                // Takes the first purchase whose single product id equals the SKU; if purchases
                // are not loaded yet or none matches, the token is null.
                val purchaseToken = purchases?.firstOrNull { it.singleProductId == sku }?.purchase?.purchaseToken
                // A missing token throws IllegalArgumentException here, before any consume request
                // is sent.
                require(purchaseToken != null) { "Unable to find purchase token for purchase of `$sku`" }
                val params = builder.setPurchaseToken(purchaseToken).build()
                // The billing manager itself receives the asynchronous consume result.
                billingManager.billingClient.consumeAsync(params, billingManager)
            }
            1 -> {
                // The checkbox can only set the dismissed flag; an unchecked box leaves the stored
                // value as it was.
                if ((this.first as CheckBox).isChecked) {
                    PreferenceStore.putBoolean(R.string.preferences_key_disclaimer_dismissed, true)
                }
                val instance = (this.second as DisclaimerDialog).activity
                // The activity is null when the dialog is not attached; the rest of this branch
                // also needs it to be a MainActivity.
                if (instance != null && instance is SettingsHost) {
                    (instance as MainActivity).disclaimerSeen = true
                    // The consent is asked once it is known that ads will show; otherwise it is
                    // skipped, as the log says.
                    if ((instance as MainActivity).adsConsentRequired && (instance as MainActivity).inAppPurchasesInfoViewModel.shouldShowAds()) {
                        ConsentDialog.instance.show(instance as MainActivity)
                    } else {
                        Logger2.debug("Consent skipped as we don't know whether we will show ads")
                    }
                }
            }
            2 -> {
                val dialog = this.first as EnumChoiceDialog
                // The clicked position selects from the enum values the picker listed; the request
                // code then decides which alert field takes the value.
                val instance = (this.second as Array<Enum<*>>)[i]
                val targetFragment = dialog.targetFragment
                val reqCode = dialog.targetRequestCode
                if (targetFragment is ChoiceDialogHost) {
                    val hostFragment = targetFragment as ChoiceDialogHost
                    val definition = (hostFragment as CustomAlertDialog).getAlertDefinition()
                    when(reqCode) {
                        1 -> {
                            // Picking a change type also resets the comparator to ABOVE.
                            definition.pressureChange = instance as PressureChangeType
                            definition.pressureComparator = PressureComparator.ABOVE
                        }
                        2 -> {
                            definition.pressureComparator = instance as PressureComparator
                        }
                        6 -> {
                            definition.secondaryConditionOperator = instance as SecondaryConditionOperator
                        }
                        7 -> {
                            definition.secondaryConditionComparator = instance as SecondaryConditionPressureComparator
                        }
                        else -> {
                            // Request codes other than 1, 2, 6 and 7 are rejected.
                            throw UnsupportedOperationException("Unexpected reqCode: " + reqCode)
                        }
                    }
                    (targetFragment as CustomAlertDialog).updateDescriptions()
                    // Descriptions are refreshed from the updated definition before the picker is
                    // dismissed.
                    dialog.dismiss()
                } else {
                    // A target fragment that is missing or not a ChoiceDialogHost throws, naming
                    // its class or null.
                    throw UnsupportedOperationException((targetFragment?.javaClass?.name ?: "null") + " has to implement " + ChoiceDialogHost::class.java.name)
                }
            }
            else -> {
                val editText = this.first as EditText
                val context: Context = this.second as AbstractSubscriptionActivity
                try {
                    // The entered text is appended unchanged to the redeem URL.
                    val redeemCodeUrl = "https://play.google.com/redeem?code=" + editText.text
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redeemCodeUrl))
                    context.startActivity(intent)
                } catch (exception: ActivityNotFoundException) {
                    // When no app can open the URL, the error is logged and nothing else happens.
                    ErrorLogger.instance.e(exception, "Unable to find Play store installed on the device")
                }
            }
        }
    }
}
