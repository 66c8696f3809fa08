/*
 * Entry screen for location-based features, whose two buttons open alert configuration and saved
 * places. Each click starts a new activity without finishing this one, so pressing back returns
 * here.
 */
package net.garvotec.android.apps.barometer.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import net.garvotec.android.apps.barometer.R

class LocationBasedFeaturesActivity : BaseActivity() {

    private val screenName = "Location based features activity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_based_features)
        findViewById<Button>(R.id.btnConfigureAlerts).setOnClickListener {
            startActivity(Intent(this@LocationBasedFeaturesActivity, AlertConfigurationActivity::class.java))
        }
        findViewById<Button>(R.id.btnConfigureMyPlaces).setOnClickListener {
            startActivity(Intent(this@LocationBasedFeaturesActivity, MyPlacesActivity::class.java))
        }
    }

    override fun getScreenName(): String = screenName

}
