package appconfig

/**
 * The application-wide provider that BarometerApplication registers in AppProviderHolder.
 */
class AppProvider
