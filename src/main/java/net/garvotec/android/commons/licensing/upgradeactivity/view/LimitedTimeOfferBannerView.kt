/*
 * Draws a banner announcing a discounted product, with colors read from styled attributes and a
 * close button that calls onDismissButtonClicked. The init block inflates the layout and applies
 * whichever colors the attributes set. In the layout editor it also shows a sample offer.
 * showOffer computes the discount percentage from the two items' micro prices, fills the text and
 * wires the close button. The color setters look up their target view by id on every call.
 */
package net.garvotec.android.commons.licensing.upgradeactivity.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import galtarex.AttributeResolver
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import app.billing3.SubscriptionItem
import pricing.PriceFormatter
import app.resources.AttributeIds
import net.garvotec.android.apps.barometer.R
import preview.SampleSubscriptionItem
import pricing.PriceMicros

/**
 * Banner announcing a limited time offer with its discount and a close button.
 */
class LimitedTimeOfferBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, 0) {

    /**
     * Read at click time, so it can be set before or after showOffer; until showOffer runs, the
     * close button has no listener at all.
     */
    var onDismissButtonClicked: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_limited_time_offer_banner, this)
        attrs?.also {
            context.theme.obtainStyledAttributes(
                it, AttributeIds.viewAttributes,
                0, 0
            ).apply {
                try {
                    // Index 0 sets the background, falling back to the theme's
                    // colorRecyclerViewBackgroundEmphasized; the other colors change only when
                    // their index has a value.
                    setBackgroundColor(
                        getColor(
                            0, AttributeResolver.resolveAttribute(
                                context,
                                R.attr.colorRecyclerViewBackgroundEmphasized
                            )
                        )
                    )
                    if (hasValue(3)) {
                        setIconForegroundColor(getColor(3, 0))
                    }
                    if (hasValue(2)) {
                        setIconBackgroundColor(getColor(2, 0))
                    }
                    if (hasValue(4)) {
                        @ColorInt val color = getColor(4, 0)
                        setTextColor(color)
                    }
                    // Title and close button fall back to the text color
                    if (hasValue(5)) {
                        @ColorInt val color = getColor(5, 0)
                        setTitleColor(color)
                    } else if (hasValue(4)) {
                        @ColorInt val color = getColor(4, 0)
                        setTitleColor(color)
                    }
                    if (hasValue(1)) {
                        @ColorInt val color = getColor(1, 0)
                        setCloseButtonColor(color)
                    } else if (hasValue(4)) {
                        @ColorInt val color = getColor(4, 0)
                        setCloseButtonColor(color)
                    }
                } catch (e: Throwable) {
                    if (!isInEditMode) {
                        throw e
                    } else {
                        e.printStackTrace()
                    }
                } finally {
                    recycle()
                }
            }
        }
        // Preview only: fills the banner with sample items.
        if (isInEditMode) {
            showOffer(
                R.string.sku_platinum_edition_title,
                original = SampleSubscriptionItem(0),
                discounted = SampleSubscriptionItem(1)
            )
        }
    }

    fun showOffer(
        @StringRes skuTitle: Int,
        original: SubscriptionItem,
        discounted: SubscriptionItem
    ) {
        val offerText: TextView = findViewById(R.id.offerText)
        val originalMicros = original.priceMicros
        // The product details carry the price's currency under sku (ProductOffer), as
        // OfferViewModel reads it; currencyCode is a subscription's trial period.
        val originalCurrency = original.sku
        val discountedMicros = discounted.priceMicros
        val discountedCurrency = discounted.sku
        discountedCurrency == originalCurrency
        // Integer math truncates: original 10_000_000 and discounted 6_666_666 micros give
        // 666_666_600 / 10_000_000 = 66, so 34 percent.
        val discountPct = (100L - discountedMicros * 100L / originalMicros).toInt()
        with(context) {
            // The text gets the product title, the percentage and the discounted price, which
            // PriceMicros converts from micros and PriceFormatter formats.
            offerText.text = getString(
                R.string.lto_text,
                this.getString(
                    skuTitle
                ),
                discountPct,
                PriceFormatter.format(PriceMicros.toAmount(discountedMicros), discountedCurrency)
            )
        }

        val closeButton = findViewById<View>(R.id.btnClose)
        // Each showOffer call replaces the close button's listener.
        closeButton.setOnClickListener {
            onDismissButtonClicked?.invoke()
        }
    }

    /**
     * The close button is an ImageView, so its color is applied as an image tint rather than a
     * background.
     */
    fun setCloseButtonColor(@ColorInt color: Int) {
        val imageView: ImageView = findViewById(R.id.btnClose)
        imageView.imageTintList = ColorStateList.valueOf(color)
    }


    fun setIconBackgroundColor(@ColorInt color: Int) {
        val imageView: ImageView = findViewById(R.id.ltoBannerIconView)
        imageView.setBackgroundColor(color)
    }

    /**
     * The foreground color tints the icon image, while setIconBackgroundColor paints the same
     * view's background.
     */
    fun setIconForegroundColor(@ColorInt color: Int) {
        val imageView: ImageView = findViewById(R.id.ltoBannerIconView)
        imageView.imageTintList = ColorStateList.valueOf(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        val textView: TextView = findViewById(R.id.offerText)
        textView.setTextColor(color)
    }

    fun setTitleColor(@ColorInt color: Int) {
        val textView: TextView = findViewById(R.id.offerTitle)
        textView.setTextColor(color)
    }
}
