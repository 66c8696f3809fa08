package factories

/** The billing provider that BarometerApplication hands to Billing at start. */
object DefaultBillingProvider
