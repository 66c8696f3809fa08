package app.settings

/** A screen or fragment told by SettingsFragment that one of its settings changed and was stored. */
interface PreferenceChangeHost {
    fun onSettingsChanged()
}
