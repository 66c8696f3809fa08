/*
 * Preference for choosing the ad type. Each of its four constructors sets the same key and title,
 * so the stored value and the label do not depend on how it is created.
 */
package net.garvotec.android.commons.ads.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.preference.Preference
import net.garvotec.android.apps.barometer.R

@Keep
public class AdsPreference: Preference {

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        key = context.getString(R.string.pref_key_ads)
        setTitle(R.string.global_preferences_ads_type)
    }

    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        key = context.getString(R.string.pref_key_ads)
        setTitle(R.string.global_preferences_ads_type)
    }

    /**
     * This overload forwards 0 as defStyleRes to the four-argument super constructor.
     */
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        key = context.getString(R.string.pref_key_ads)
        setTitle(R.string.global_preferences_ads_type)
    }

    /**
     * Used when creating it in code; null attrs means it takes no XML attributes.
     */
    public constructor(context: Context) : super(context, null) {
        key = context.getString(R.string.pref_key_ads)
        setTitle(R.string.global_preferences_ads_type)
    }
}
