/*
 * Hosts the preferences layout and reacts to confirmation dialogs. A positive answer with request
 * code 1 opens UpgradeActivity tagged with the source "preferences"; other codes and all negative
 * answers do nothing. It also holds the consent information and form that ConsentAware requires.
 */
package net.garvotec.android.apps.barometer.activity

import android.content.Intent
import android.os.Bundle

import com.google.android.ump.ConsentInformation

import consent.ConsentAware

import dialogs.ConfirmationDialog

import net.garvotec.android.apps.barometer.R

class PreferencesActivity : BaseActivity(), ConfirmationDialog.Listener, ConsentAware {

    override fun onDialogPositive(requestCode: Int) {
        when (requestCode) {
            1 -> {
                val intent = Intent(this, UpgradeActivity::class.java)
                intent.putExtra("UpgradeActivity.extras.SOURCE", "preferences")
                startActivity(intent)
            }
        }
    }

    override fun onDialogNegative(requestCode: Int) {
    }

    override fun getScreenName(): String {
        return "Preferences Screen"
    }

    /**
     * As lateinit properties, these must be assigned before they are read; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var consentInformation: ConsentInformation

    override lateinit var consentForm: com.google.android.ump.ConsentForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)
    }
}
