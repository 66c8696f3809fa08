/*
 * Base screen for buying a subscription: subclasses supply the billing source, the products and
 * the feature list, and onCreate wires them into one view binding. The auto-renew notice is built
 * from a string template whose $KEY$ placeholders become underlined link spans. The
 * SubscriptionViewModel's data, loading and error streams are routed to
 * SubscriptionActivityCallback instances, and the buy button starts the billing flow for the
 * selected product. The billing source joins the activity lifecycle when it is a
 * LifecycleObserver. An options menu offers a redeem-code dialog, and calculateDailyPrice turns a
 * product's price into a per-day amount.
 */
package net.garvotec.android.commons.iab.activity

import alert.LiveDataObserverAdapter

import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import galtarex.Logger2
import galtarex.PlaceholderLinkSpan
import galtarex.StateHolder

import app.billing3.BillingSource
import billing.Feature
import app.billing3.SubscriptionDetails as ProductDetails
import app.billing3.SubscriptionDetails

import databinding.ActivitySubscriptionBinding as SubscriptionBinding

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleObserver
import app.billing2.BillingManager

import content.ContentViewFactory

import dialogs.CancelListener

import helpers.ViewModels

import java.lang.ref.SoftReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.iab.view.FeatureView
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity

import app.offer.viewmodel.DialogChoiceListener

import app.subscription.SubscriptionActivityCallback
import app.subscription.SubscriptionViewModel

import viewfactory.LambdaContentViewFactory

/**
 * Base activity for the subscription screen.
 */
abstract class AbstractSubscriptionActivity : EdgeToEdgeSupportingThemeActivity() {

    /**
     * Inflated lazily on first access without synchronization, so it must only be touched from the
     * main thread; createContentView and onCreate share this one instance.
     */
    val binding: SubscriptionBinding by lazy(mode = LazyThreadSafetyMode.NONE) { SubscriptionBinding.inflate(layoutInflater) }

    private lateinit var viewModel: SubscriptionViewModel

    /**
     * Read once in onCreate for the view model and lifecycle, and again on every buy click, where
     * it must be a BillingManager.
     */
    protected abstract val billingClient: BillingSource

    abstract val products: List<ProductDetails>

    protected abstract val features: List<Feature>

    override fun createContentView(): ContentViewFactory {
        return LambdaContentViewFactory { binding.root }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.tvAutoRenew.apply {
            val linkText = getString(R.string.activity_subscription_automatic_renew_link_text)
            val placeholderValues = mapOf(("SUBSCRIPTIONS_LINK" to linkText))
            val callback = SubscriptionActivityCallback(this@AbstractSubscriptionActivity, 0)
            val placeholderAwareBuilder = StateHolder(callback)

            // replaces each $KEY$ placeholder by its value and turns it into an underlined link
            val spannable = SpannableStringBuilder()
            val template = context.getString(R.string.activity_subscription_automatic_renew)
            var placeholderName = StringBuilder()
            var index = 0
            var insidePlaceholder = false
            var placeholderStart = 0
            // offset is the running difference between positions in the spannable and in the
            // template, so a replaced value starts at placeholderStart + offset.
            var offset = 0
            // The body runs once before the length check, so an empty template throws at
            // template[0]; the name of an unclosed placeholder is collected but never written out.
            do {
                val character = template[index]
                if (character != '$') {
                    if (!insidePlaceholder) {
                        spannable.append(character)
                    } else {
                        placeholderName.append(character)
                    }
                } else {
                    if (insidePlaceholder) {
                        val key = placeholderName.toString()
                        val value = placeholderValues[key]
                            ?: throw IllegalArgumentException("Unable to find value for placeholder '$key', locale: " + Locale.getDefault())
                        spannable.append(value)
                        val span = PlaceholderLinkSpan(SoftReference(placeholderAwareBuilder), key, 0)
                        val start = placeholderStart + offset
                        spannable.setSpan(span, start, start + value.length, 33)
                        spannable.setSpan(UnderlineSpan(), start, start + value.length, 0)
                        // Each replacement shifts later text by value.length minus the key and its
                        // two '$' signs; e.g. template "a$AB$b$AB$" with AB mapped to "xyz" leaves
                        // offset at -1, so the second placeholder at template index 6 starts at
                        // spannable index 5.
                        offset -= key.length - value.length + 2
                        placeholderName = StringBuilder()
                        insidePlaceholder = false
                    } else {
                        placeholderStart = index
                        insidePlaceholder = true
                    }
                }
                index++
            } while (index < template.length)

            text = spannable
            // A zero highlight colour keeps the tapped link from being tinted.
            highlightColor = 0
            // LinkMovementMethod lets the clickable link spans react to taps.
            movementMethod = LinkMovementMethod.getInstance()
            linksClickable = true
        }

        val billing = billingClient
        // The factory captures the billing source and the product list as read at this point.
        viewModel = ViewModels.obtainViewModel(this, SubscriptionViewModel::class.java, { SubscriptionViewModel(billing, products) })
        // Each stream gets its own SubscriptionActivityCallback, told apart by the second
        // constructor argument.
        viewModel.subscriptionData.observe(this, LiveDataObserverAdapter(SubscriptionActivityCallback(this, 1), 1))
        viewModel.loading.observe(this, LiveDataObserverAdapter(SubscriptionActivityCallback(this, 2), 1))

        viewModel.errors.observe(this, LiveDataObserverAdapter(SubscriptionActivityCallback(this, 3), 1))

        // ClickDispatcher's default kind: the billing flow for the selected row's tag. NO_ID means
        // no product is selected, so the click does nothing.
        binding.button.setOnClickListener {
            val checkedRadioButtonId = binding.subscriptionsGroup.selectedId
            if (checkedRadioButtonId != View.NO_ID) {
                // The selected row's tag must be a String and is passed to launchBillingFlow2,
                // which also requires billingClient to be a BillingManager; either mismatch throws
                // ClassCastException.
                val skuDetails = binding.subscriptionsGroup.findViewById<View>(checkedRadioButtonId).tag as String
                (billingClient as BillingManager).launchBillingFlow2(this, skuDetails)
            }
        }

        // update UI
        val featureList = features
        // Clearing first makes the container hold exactly one FeatureView per feature, in list
        // order, each with a bottom margin of grid_4.
        binding.featuresContainer.removeAllViews()
        val context = binding.featuresContainer.context
        val gridSize = context.resources.getDimensionPixelSize(R.dimen.grid_4)
        featureList.forEach { feature ->
            binding.featuresContainer.addView(FeatureView(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, 0, 0, gridSize)
                }
                title = feature.title
                description = feature.description
            })
        }

        // Only LifecycleObserver clients are attached to the lifecycle; any other client is merely
        // reported and left unattached.
        if (billing is LifecycleObserver) {
            this.lifecycle.addObserver(billing)
        } else {
            Logger2.wtf("Billing client is not ${LifecycleObserver::class.java.name}")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.activity_subscription_abstract, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.activity_subscription_abstract_redeem_code -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.activity_subscription_dialog_enter_redeem_code_title)
                val input = EditText(this)
                val gridSize = input.context.resources.getDimensionPixelSize(R.dimen.grid_6)

                // The EditText sits inside a FrameLayout so its grid_6 margins on all four sides
                // take effect within the dialog.
                input.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(gridSize, gridSize, gridSize, gridSize)
                }
                input.inputType = InputType.TYPE_CLASS_TEXT
                val frameLayout = FrameLayout(this)
                frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                frameLayout.addView(input)
                builder.setView(frameLayout)
                // The positive listener receives the EditText along with this activity, while the
                // negative button gets only a CancelListener.
                builder.setPositiveButton(R.string.activity_subscription_dialog_bnt_redeem, DialogChoiceListener(3, input, this))
                builder.setNegativeButton(android.R.string.cancel, CancelListener(1))
                builder.create().show()
                return true
            }
        }
        // Items other than the redeem entry fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * @return daily price of a subscription
         */
        fun calculateDailyPrice(productDetails: SubscriptionDetails): BigDecimal {
            val basePrice = productDetails.price
            val days = BigDecimal.valueOf(productDetails.period.getLengthDays().toLong())
            // The result keeps ten decimal places rounded half up, e.g. a price of 29.99 over a
            // 30-day period gives 0.9996666667; a zero-day period makes divide throw
            // ArithmeticException.
            return basePrice.divide(days, 10, RoundingMode.HALF_UP)
        }
    }
}
