package providers

import appconfig.AppProvider

/** Holds the AppProvider that BarometerApplication registers at start. */
object AppProviderHolder {
    var provider: AppProvider? = null
}
