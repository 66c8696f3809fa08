/*
 * Hosts nothing but a configuration dialog. With the action bar hidden, it closes at once when
 * ConsentDialog.isAvailable is false. Otherwise it copies the ad unit ID extra from its intent
 * into the arguments of a new LanveVoConfigurationDialog and shows that dialog.
 */
package net.garvotec.android.commons.ads.widgetsaved

import android.os.Bundle
import ads2.ConsentDialog
import app.lanvevo.LanveVoConfigurationDialog
import app.lanvevo.WidgetSavingHost
import net.garvotec.android.commons.i18n.localehelper.LocaleAwareCompatActivity

class LanveVoInfoActivity : LocaleAwareCompatActivity(), WidgetSavingHost {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val supportActionBar = supportActionBar
        supportActionBar?.hide()

        if (!ConsentDialog.isAvailable(this)) {
            finish()
            return
        }

        val intent = intent
        // A missing extra throws, so the activity fails in onCreate instead of opening the dialog
        // without an ID.
        val adUnitID = intent?.extras?.getString("LanveVoInfoActivity.extra.AD_UNIT_ID")
                ?: throw IllegalArgumentException(" Extra with name LanveVoInfoActivity.extra.AD_UNIT_ID is missing in intent $intent")

        val dialog = LanveVoConfigurationDialog()
        dialog.arguments = Bundle().apply {
            putString("LanveVoConfigurationDialog.extra.AD_UNIT_ID", adUnitID)
        }
        dialog.show(supportFragmentManager, "LanveVoConfigurationDialog")
    }
}
