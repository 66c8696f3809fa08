/*
 * Read-only contract for a subscription offer's sku, title, micro-unit price, currency and
 * payload.
 */
package app.billing3;

public interface SubscriptionItem {
    String getSku();
    String getTitle();
    long getPriceMicros();
    Object getPayload();
    String getCurrencyCode();
}
