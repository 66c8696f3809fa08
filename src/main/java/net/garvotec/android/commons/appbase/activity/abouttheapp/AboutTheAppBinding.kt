package net.garvotec.android.commons.appbase.activity.abouttheapp

import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/** The views of appbase_activity_about_the_app that AboutTheAppActivity fills. */
class AboutTheAppBinding(
    val root: ScrollView,
    val appName: TextView,
    val copyright: TextView,
    val crashlyticsId: TextView,
    val extraCreditsContent: TextView,
    val extraCreditsTitle: TextView,
    val librariesContainer: LinearLayout,
    val version: TextView
)
