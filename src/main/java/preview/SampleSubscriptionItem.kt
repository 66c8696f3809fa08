package preview

import app.billing3.SubscriptionItem

/** Sample prices for the layout editor's preview: kind 0 is the original, kind 1 the discounted one. */
class SampleSubscriptionItem(private val kind: Int) : SubscriptionItem {
    override fun getSku(): String = "USD"
    override fun getTitle(): String = "P1M"
    override fun getPriceMicros(): Long = if (kind == 0) 10_000_000L else 5_000_000L
    override fun getPayload(): Any = kind
    override fun getCurrencyCode(): String = "USD"
}
