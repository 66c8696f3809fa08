package net.garvotec.android.commons.i18n.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.preference.ListPreference

import galtarex.LocaleUtils

class LocalesPreference(context: Context, attrs: AttributeSet) : ListPreference(context, attrs) {
    init {
        // keeps the entries in sync with the language names computed for the entry values
        entries = LocaleUtils.getLanguageNames(context, entryValues)
    }

    /**
     * New entry values also recompute the entries from them, so the labels and values stay paired
     * one to one.
     */
    override fun setEntryValues(values: Array<CharSequence>?) {
        super.setEntryValues(values)
        entries = LocaleUtils.getLanguageNames(context, values)
    }
}
