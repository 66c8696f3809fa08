package impl

/** The default provider that BarometerApplication registers in ProviderHolder. */
class DefaultProvider
