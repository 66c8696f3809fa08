package providers

import impl.DefaultProvider

/** Holds the DefaultProvider that BarometerApplication registers first thing at start. */
object ProviderHolder {
    var provider: DefaultProvider? = null
}
