/*
 * Preference category that groups the ad settings under a fixed key and title. Each of its four
 * constructors sets both, so the category can be found by key whether it is inflated from XML or
 * built in code.
 */
package net.garvotec.android.commons.ads.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.preference.PreferenceCategory
import net.garvotec.android.apps.barometer.R

@Keep
public class AdsPreferenceCategory: PreferenceCategory {

    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        key = context.getString(R.string.pref_key_ads_category)
        setTitle(R.string.global_preferences_category_ads)
    }

    /**
     * defStyleRes 0 here means no default style resource is applied beyond defStyleAttr.
     */
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        key = context.getString(R.string.pref_key_ads_category)
        setTitle(R.string.global_preferences_category_ads)
    }

    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        key = context.getString(R.string.pref_key_ads_category)
        setTitle(R.string.global_preferences_category_ads)
    }

    /**
     * Passing null attrs allows creation in code without any XML attributes.
     */
    public constructor(context: Context) : super(context, null) {
        key = context.getString(R.string.pref_key_ads_category)
        setTitle(R.string.global_preferences_category_ads)
    }
}
