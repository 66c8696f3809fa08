package billing

/**
 * Entry to the app's purchase state. BarometerApplication sets [provider] at start.
 */
object Billing {
    var provider: Any? = null
}
