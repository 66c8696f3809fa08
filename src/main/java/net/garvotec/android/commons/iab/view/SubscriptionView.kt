/*
 * Renders one selectable subscription row: a radio button with name, prices and billing period,
 * plus optional tags for trial, savings, subscribed state, next charge and auto-renewal. init
 * inflates view_subscription into this view, builds the binding from its fourteen children,
 * applies initial texts from styled attributes and makes the whole row check the radio button. As
 * a CheckableItem, its checked state is the radio button's own state, and assigning a listener
 * routes the radio button's changes through CheckedChangeDispatcher. The visibility setters also
 * show or hide Space views that separate the tags, and some of those spacers are shared between
 * setters.
 */
package net.garvotec.android.commons.iab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import checkable.CheckableItem

import databinding.ViewSubscriptionBinding

import java.text.DateFormat

import listeners.CheckedChangeDispatcher
import listeners.CheckedChangedListener

import androidx.viewbinding.ViewBindings

import net.garvotec.android.apps.barometer.R

import app.about.ThemeAttrs

/**
 * View representing a subscription in a list of subscription view.
 */
class SubscriptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), CheckableItem {

    private val binding: ViewSubscriptionBinding

    /**
     * Every assignment, null included, installs a fresh CheckedChangeDispatcher for this row on
     * the radio button before the listener is stored.
     */
    override var checkedChangedListener: CheckedChangedListener? = null
        set(value) {
            (binding.radioButton as RadioButton).setOnCheckedChangeListener(CheckedChangeDispatcher(this, 0))
            field = value
        }

    /**
     * There is no backing field: reads and writes go straight to the radio button, so setting it
     * here also fires any listener attached to that button.
     */
    override var checked: Boolean
        get() = (binding.radioButton as RadioButton).isChecked
        set(value) {
            (binding.radioButton as RadioButton).isChecked = value
        }

    /**
     * Shows the subscribed tag together with space2; because trial also sets space2, whichever of
     * the two is assigned last decides it, e.g. active = true followed by trial = "" hides space2.
     */
    var active: Boolean = false
        set(value) {
            binding.tvTagSubscribed.visibility = if (value) View.VISIBLE else View.GONE
            binding.space2.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    /**
     * A non-empty value shows the trial tag and both spacers; an empty one hides all three.
     */
    var trial: String = ""
        set(value) {
            // tag
            binding.space.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
            (binding.tvTagTrial as TextView).text = value
            binding.tvTagTrial.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE

            // spacer
            binding.space2.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
            field = value

        }

    var title: String = ""
        set(value) {
            (binding.tvSubscriptionName as TextView).text = value
            field = value
        }

    /**
     * The savings tag is visible only while the text is non-empty.
     */
    var discount: String = ""
        set(value) {
            (binding.tvTagYouSave as TextView).text = value

            binding.tvTagYouSave.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE

            field = value
        }

    var relativePrice: String = ""
        set(value) {
            (binding.tvRelativePrice as TextView).text = value
            field = value
        }

    var period: String = ""
        set(value) {
            (binding.tvBillingPeriod as TextView).text = value
            field = value
        }

    var totalPrice: String = ""
        set(value) {
            (binding.tvTotalPrice as TextView).text = value
            field = value
        }

    /**
     * The value is read as epoch milliseconds and formatted in the default locale's date-time
     * format; zero or a negative value still sets the text but hides it along with space3.
     */
    var nextChargeTime: Long = 0L
        set(value) {
            val tvNextCharge = binding.tvNextCharge as TextView
            tvNextCharge.text = tvNextCharge.context.getString(R.string.activity_subscription_next_charge_time,
                    DateFormat.getDateTimeInstance().format(value))
            tvNextCharge.visibility = if (value > 0) View.VISIBLE else View.GONE
            binding.space3.visibility = if (value > 0) View.VISIBLE else View.GONE
            field = value

        }

    /**
     * Only visibility changes here; the flag is not stored, so it cannot be read back.
     */
    fun setAutoRenewing(value: Boolean) {
        binding.tvAutoRenewing.visibility = if (value) View.VISIBLE else View.GONE
        binding.space4.visibility = if (value) View.VISIBLE else View.GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_subscription, this)
        // Each lookup throws NullPointerException naming the missing resource id, so the layout
        // must keep every id the code expects.
        val radioButton = ViewBindings.findChildViewById<RadioButton>(this, R.id.radioButton)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.radioButton))
        val space = ViewBindings.findChildViewById<Space>(this, R.id.space)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.space))
        val space2 = ViewBindings.findChildViewById<Space>(this, R.id.space2)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.space2))
        val space3 = ViewBindings.findChildViewById<Space>(this, R.id.space3)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.space3))
        val space4 = ViewBindings.findChildViewById<Space>(this, R.id.space4)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.space4))
        val tvAutoRenewing = ViewBindings.findChildViewById<TextView>(this, R.id.tvAutoRenewing)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvAutoRenewing))
        val tvBillingPeriod = ViewBindings.findChildViewById<TextView>(this, R.id.tvBillingPeriod)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvBillingPeriod))
        val tvNextCharge = ViewBindings.findChildViewById<TextView>(this, R.id.tvNextCharge)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvNextCharge))
        val tvRelativePrice = ViewBindings.findChildViewById<TextView>(this, R.id.tvRelativePrice)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvRelativePrice))
        val tvSubscriptionName = ViewBindings.findChildViewById<TextView>(this, R.id.tvSubscriptionName)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvSubscriptionName))
        val tvTagSubscribed = ViewBindings.findChildViewById<TextView>(this, R.id.tvTagSubscribed)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTagSubscribed))
        val tvTagTrial = ViewBindings.findChildViewById<TextView>(this, R.id.tvTagTrial)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTagTrial))
        val tvTagYouSave = ViewBindings.findChildViewById<TextView>(this, R.id.tvTagYouSave)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTagYouSave))
        val tvTotalPrice = ViewBindings.findChildViewById<TextView>(this, R.id.tvTotalPrice)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTotalPrice))
        binding = ViewSubscriptionBinding(this, radioButton, space, space2, space3, space4, tvAutoRenewing, tvBillingPeriod, tvNextCharge, tvRelativePrice, tvSubscriptionName, tvTagSubscribed, tvTagTrial, tvTagYouSave, tvTotalPrice)

        // Indices follow ThemeAttrs.sextetAttrIds: 0 discount, 1 period, 2 total price, 3 relative
        // price, 4 title, 5 trial; missing strings become empty, so an absent trial attribute
        // hides its tag and spacers from the start.
        val attributes = context.theme.obtainStyledAttributes(attrs, ThemeAttrs.sextetAttrIds, 0, 0)
        try {

            discount = attributes.getString(0) ?: ""
            title = attributes.getString(4) ?: ""
            period = attributes.getString(1) ?: ""
            totalPrice = attributes.getString(2) ?: ""
            trial = attributes.getString(5) ?: ""
            relativePrice = attributes.getString(3) ?: ""

        } finally {
            // Recycled in finally so the array is released even if a setter throws.
            attributes.recycle()
        }

        // The whole row takes clicks, not only the radio button (ClickDispatcher kind 1).
        setOnClickListener { (binding.radioButton as RadioButton).isChecked = true }
    }


}
