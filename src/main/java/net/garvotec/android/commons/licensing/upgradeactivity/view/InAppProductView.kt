/*
 * A product entry that shows title, description, price and an owned badge, read at inflation from
 * styled attributes that must include a SKU. The inner views are found once in init and held in a
 * Payload, and the setters write to them through its accessors. UpgradeActivity's binder then
 * fills in the price and owned state. Clicks are forwarded to the stored listener from the key and
 * touch dispatch overrides.
 */
package net.garvotec.android.commons.licensing.upgradeactivity.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.cardview.widget.CardView
import app.gesture.Payload
import app.resources.AttributeIds
import net.garvotec.android.apps.barometer.R
import androidx.viewbinding.ViewBindings as ViewFinder

/**
 * Product view is a simple card with price, title and description.
 */
class InAppProductView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Kept here because the dispatch overrides below need to call the listener set through
     * setOnClickListener.
     */
    private var clickListener: OnClickListener? = null

    lateinit var sku: String
        internal set

    /**
     * Accessors are used as firstView for the description, secondView for the owned badge,
     * thirdView for the price and fourthView for the title.
     */
    private val views: Payload

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.in_app_product_view, this, false)
        addView(view)
        val descriptionView = view.findRequired<TextView>(R.id.descriptionTv)
        val ownedBadgeView = view.findRequired<TextView>(R.id.ownedBadgeTv)
        val priceView = view.findRequired<TextView>(R.id.priceTv)
        val titleView = view.findRequired<TextView>(R.id.titleTv)
        // views must be assigned before isEnabled is set below, since the setEnabled override
        // reads it.
        views = Payload(view as CardView, descriptionView, ownedBadgeView, priceView, titleView, 1)

        val styledAttributes = context.theme.obtainStyledAttributes(attrs, AttributeIds.chartAttributes, 0, 0)
        try {
            setDescription(styledAttributes.getString(0))
            setTitle(styledAttributes.getString(4))
            setPrice(styledAttributes.getString(2))
            // A layout that sets no SKU attribute fails at inflation with
            // IllegalArgumentException; enabled defaults to true.
            sku = styledAttributes.getString(3)
                ?: throw IllegalArgumentException("SKU can't be null")
            isEnabled = styledAttributes.getBoolean(1, true)
        } finally {
            styledAttributes.recycle()
        }
    }

    private fun setDescription(description: String?) {
        (views.firstView as TextView).text = description
    }

    private fun setTitle(title: String?) {
        (views.fourthView as TextView).text = title
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Fires the listener when the Enter or D-pad center key is released, and still passes the
        // event on to the normal dispatch.
        if (event.action == MotionEvent.ACTION_UP &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            clickListener?.onClick(this)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // Fires on every touch release that reaches this view, before the normal dispatch runs.
        if (ev.action == MotionEvent.ACTION_UP) {
            clickListener?.onClick(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        (views.fourthView as TextView).isEnabled = enabled
        (views.firstView as TextView).isEnabled = enabled
        (views.thirdView as TextView).isEnabled = enabled
        (views.secondView as TextView).isEnabled = enabled
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        clickListener = l
    }

    fun setOwned(owned: Boolean) {
        (views.secondView as TextView).visibility = if (owned) View.VISIBLE else View.GONE
    }

    fun setPrice(price: String?) {
        (views.thirdView as TextView).text = price
    }

    /**
     * Searches this view's descendants by id and throws NullPointerException naming the resource
     * when none exists; a view of the wrong type fails the cast with ClassCastException.
     */
    private inline fun <reified T : View> View.findRequired(@IdRes id: Int): T =
        (ViewFinder.findChildViewById<View>(this, id)
            ?: throw NullPointerException(
                "Missing required view with " +
                        "ID: ${resources.getResourceName(id)}"
            )) as T
}
