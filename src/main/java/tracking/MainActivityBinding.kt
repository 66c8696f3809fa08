package tracking

/** The analytics handle OfferManager is given; OfferManager logs through analytics.Analytics. */
class MainActivityBinding
