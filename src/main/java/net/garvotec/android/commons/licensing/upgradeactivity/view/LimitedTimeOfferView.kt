/*
 * Displays a limited time offer: a sentence built from the product label, discount and end date,
 * plus struck-through original and new prices. The first init block inflates the layout and stores
 * the views it needs in a Payload. Property setters then push values into those views, and each of
 * the three sentence inputs rebuilds the sentence through updateOfferText. Property initializers
 * assign fields without calling setters, so the sentence is not built until discountPct,
 * offerValidUntil or discountedProductLabelResId is first set.
 */
package net.garvotec.android.commons.licensing.upgradeactivity.view

import android.content.Context
import android.graphics.Paint
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import galtarex.Logger2
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import app.gesture.Payload
import java.util.Calendar
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import net.garvotec.android.apps.barometer.R
import androidx.viewbinding.ViewBindings as ViewFinder

/**
 * Shows a special offer: the discounted product, the discount, the date until
 * which the offer is valid and the original and discounted prices.
 */
class LimitedTimeOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    /**
     * Accessors are used as firstView for the price group, secondView for the new price, thirdView
     * for the original price and fourthView for the offer sentence.
     */
    private val views: Payload

    init {
        LayoutInflater.from(context).inflate(R.layout.view_limited_time_offer, this)
        // Lookups whose results are not kept are presence checks: inflation fails with
        // NullPointerException if the layout lacks these views.
        findRequired<ImageView>(R.id.imageView)
        val priceIsKnownGroup = findRequired<Group>(R.id.priceIsKnownGroup)
        val newPrice = findRequired<TextView>(R.id.tvNewPrice)
        val originalPriceView = findRequired<TextView>(R.id.tvOriginalPrice)
        findRequired<ImageView>(R.id.tvSpacer)
        findRequired<TextView>(R.id.tvSpecialOfferLabel)
        val offerText = findRequired<TextView>(R.id.viewSpecialOfferText)
        views = Payload(this, priceIsKnownGroup, newPrice, originalPriceView, offerText, 2)
    }

    /**
     * Discount percents.
     */
    var discountPct: Int = 0
        set(value) {
            field = value
            updateOfferText()
        }

    /**
     * Date until which the offer is valid.
     */
    var offerValidUntil: LocalDate = LocalDate(1970, 1, 1)
        set(value) {
            field = value
            updateOfferText()
        }

    /**
     * String resource with the label of the discounted product.
     */
    @StringRes
    var discountedProductLabelResId: Int = R.string.sku_platinum_edition_title
        set(value) {
            field = value
            updateOfferText()
        }

    /**
     * Both price setters toggle the same group, so the one set last decides: originalPrice "10
     * USD" then discountedPrice "" hides both prices.
     */
    var originalPrice: String = ""
        set(value) {
            field = value
            (views.thirdView as TextView).text = value
            (views.firstView as Group).visibility = if (value.isBlank()) View.GONE else View.VISIBLE
        }

    var discountedPrice: String = ""
        set(value) {
            field = value
            (views.secondView as TextView).text = value
            (views.firstView as Group).visibility = if (value.isBlank()) View.GONE else View.VISIBLE
        }

    /**
     * Runs after the first init block and the property initializers, so views and all fields are
     * ready when the edit mode setters below fire.
     */
    init {
        val originalPriceView = views.thirdView as TextView
        originalPriceView.paintFlags = originalPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        if (isInEditMode) {
            originalPrice = "10 USD"
            discountedPrice = "5 USD"
            discountPct = 50
            // Offer valid until tomorrow
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            // Calendar months start at 0 and LocalDate months at 1, hence the + 1.
            offerValidUntil = LocalDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }
    }

    fun updateOfferText() {
        val label = getContext().getString(discountedProductLabelResId)
        val dateFormat = DateFormat.getLongDateFormat(getContext())
        // The date becomes the epoch milliseconds of its local midnight for the platform date
        // format; the default 1970-01-01 in a UTC+2 zone gives -7_200_000.
        val validUntilMillis = offerValidUntil
            .atStartOfDayIn(TimeZone.currentSystemDefault())
            .toEpochMilliseconds()
        val text = context.getString(
            R.string.view_special_offer_text,
            label,
            discountPct,
            dateFormat.format(validUntilMillis)
        )
        Logger2.debug(
            "Text is %s, created from %s, %d, %s",
            text,
            discountedProductLabelResId,
            discountPct,
            offerValidUntil
        )
        (views.fourthView as TextView).text = text
    }

    private inline fun <reified T : View> View.findRequired(@IdRes id: Int): T =
        (ViewFinder.findChildViewById<View>(this, id)
            ?: throw NullPointerException(
                "Missing required view with " +
                        "ID: ${resources.getResourceName(id)}"
            )) as T
}
