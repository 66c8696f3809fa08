package net.garvotec.android.commons.i18n.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.preference.ListPreference

import app.util2.DatabaseUtils

class LocalesPreference(context: Context, attrs: AttributeSet) : ListPreference(context, attrs) {
    init {
        // keeps g in sync with the language names computed for h
        g = DatabaseUtils.getLanguageNames(context, h)
    }

    /**
     * Each new h also recomputes g from it, so the labels and values stay paired one to one.
     */
    override fun i(values: Array<CharSequence>?) {
        h = values
        g = DatabaseUtils.getLanguageNames(context, values)
    }
}
