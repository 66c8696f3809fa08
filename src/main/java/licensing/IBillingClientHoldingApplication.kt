package licensing

/**
 * An application that holds a billing client, which the upgrade screen needs; the client itself
 * is looked up in ServiceRegistry.
 */
interface IBillingClientHoldingApplication<P, D>
