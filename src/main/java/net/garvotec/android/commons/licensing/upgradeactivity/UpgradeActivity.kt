/*
 * Shows the purchasable upgrades and reacts when one is bought. onCreate inflates content, error
 * and loading panels into the FrameLayout that createContentView made. It builds an OfferViewModel
 * from the registered BillingSource and an offer, then observes its LiveData. The offer state
 * picks the visible panel and binds prices and owned flags into every InAppProductView of the
 * content tree. A newly owned SKU leads to onBought, which logs, thanks the user and finishes with
 * RESULT_OK. A subclass supplies the content layout and, optionally, the id of a
 * LimitedTimeOfferView filled from the view model's result.
 */
package net.garvotec.android.commons.licensing.upgradeactivity

import aliases.AliasesMap
import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import galtarex.Logger2
import galtarex.ServiceRegistry
import androidx.lifecycle.LifecycleObserver
import app.billing.OfferManager
import app.offer.viewmodel.OfferViewModel
import app.billing.Offer
import app.billing3.BillingSource
import app.offer.viewmodel.BuyButtonClickListener
import app.offer.viewmodel.InAppProductBinder
import app.offer.viewmodel.InfoLoaded
import app.offer.viewmodel.UpgradeState
import content.ContentViewFactory
import pricing.PriceFormatter
import licensing.IBillingClientHoldingApplication
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.licensing.upgradeactivity.view.LimitedTimeOfferView
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import net.garvotec.android.commons.uilib.view.FullScreenMessageView
import net.garvotec.android.commons.licensing.upgradeactivity.view.InAppProductView
import viewfactory.LambdaContentViewFactory

/**
 * Activity offering the available upgrades. The content, error and loading panels are
 * inflated into a common container and driven by [OfferViewModel].
 */
abstract class UpgradeActivity(licenseKey: String, contentLayoutRes: Int) : EdgeToEdgeSupportingThemeActivity(true) {

    /**
     * Layout supplied by the subclass; it is added first, so the error and loading panels sit
     * above it in the FrameLayout.
     */
    private val contentLayoutRes = contentLayoutRes
    private val errorLayoutRes = R.layout.activity_please_upgrade_error
    private val loadingLayoutRes = R.layout.activity_please_upgrade_loading
    // the SKU aliases the program builds from its SKU strings
    val aliasesMap = ServiceRegistry.getService(AliasesMap::class.java) as AliasesMap

    /**
     * Id of the [LimitedTimeOfferView] in the content layout, or -1 when there is none.
     */
    open val limitedTimeOfferViewId: Int = -1

    /**
     * Set from the mandatory SOURCE extra in onCreate and sent with both purchase analytics events
     * in onBought.
     */
    lateinit var source: String
    lateinit var viewModel: OfferViewModel
    /**
     * Assigned by createContentView and read right after super.onCreate; if it is not assigned by
     * then, the lateinit read throws UninitializedPropertyAccessException.
     */
    lateinit var contentLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(this)
        val container: ViewGroup = contentLayout

        // Each panel is inflated against the container for its layout params but not attached,
        // then given a fixed id so the state observer below can find it with findViewById.
        val contentPanel = inflater.inflate(contentLayoutRes, container, false)
        contentPanel.id = R.id.activityUpgradeContentPanel
        container.addView(contentPanel)

        val errorPanel = inflater.inflate(errorLayoutRes, container, false)
        errorPanel.id = R.id.activityUpgradeErrorMessage
        container.addView(errorPanel)

        val loadingPanel = inflater.inflate(loadingLayoutRes, container, false)
        loadingPanel.id = R.id.activityUpgradeProgressBar
        container.addView(loadingPanel)

        source = intent.getStringExtra("UpgradeActivity.extras.SOURCE")
            ?: throw IllegalArgumentException("Missing mandatory extra")

        // A bare cast: its only effect is a ClassCastException when the application does not
        // implement IBillingClientHoldingApplication.
        application as IBillingClientHoldingApplication<*, *>
        val billingClient = ServiceRegistry.getService(BillingSource::class.java) as BillingSource

        // An offer in the intent extra takes precedence; otherwise the offer manager's current one.
        val offer = intent.getParcelableExtra<Offer>("UpgradeActivity.extras.LIMITED_TIME_OFFER")
            ?: getInjectedService().findOffer(false)
        viewModel = PriceFormatter.obtainViewModel(this, OfferViewModel::class.java) {
            OfferViewModel(application, billingClient, offer)
        }
        // Any emission from queryTracker, whatever its value, closes the screen.
        viewModel.queryTracker.observe(this) { finish() }

        // The products owned when the screen first learns them; one owned later has just been bought.
        var owned: Set<String>? = null
        // Exactly one panel is visible: the products once loaded, the error, or loading.
        viewModel.offerLiveData.observe(this) { state ->
            findViewById<View>(R.id.activityUpgradeContentPanel).visibility =
                if (state is InfoLoaded) View.VISIBLE else View.GONE
            findViewById<View>(R.id.activityUpgradeErrorMessage).visibility =
                if (state is UpgradeState.Failed) View.VISIBLE else View.GONE
            findViewById<View>(R.id.activityUpgradeProgressBar).visibility =
                if (state == UpgradeState.Loading) View.VISIBLE else View.GONE
            // each product view shows its price and owned state
            if (state is InfoLoaded) {
                val binder = InAppProductBinder(state.skuDetails, this, state.ownedSKUs, false)
                forEachProductView(findViewById(R.id.activityUpgradeContentPanel), binder)
                // On the first InfoLoaded owned is null, so the SKUs are subtracted from
                // themselves and nothing counts as bought; e.g. owned {a} followed by {a, b} gives
                // bought {b}, and if several appear at once only one of them reaches onBought.
                val bought = state.ownedSKUs - (owned ?: state.ownedSKUs)
                owned = state.ownedSKUs
                bought.firstOrNull()?.let { onBought(it) }
            }
        }

        findViewById<FullScreenMessageView>(R.id.activityUpgradeErrorMessage)
            .onActionButtonClickCallback = { viewModel.reload() }

        // -1 is the default of limitedTimeOfferViewId and means the content layout has no offer
        // view, so resultLiveData is not observed.
        if (limitedTimeOfferViewId != -1) {
            val offerView = findViewById<LimitedTimeOfferView>(limitedTimeOfferViewId)
            viewModel.resultLiveData.observe(this) { offer ->
                offerView.visibility = if (offer != null) View.VISIBLE else View.GONE
                // originalPrice is set before discountedPrice, so the discounted price's blankness
                // decides whether the view's price group is shown.
                if (offer != null) {
                    offerView.discountedProductLabelResId = offer.discountedProductLabelResId
                    offerView.discountPct = offer.discountPct
                    offerView.offerValidUntil = offer.validUntil
                    offerView.originalPrice = offer.originalPrice
                    offerView.discountedPrice = offer.discountedPrice
                    offerView.setOnClickListener(BuyButtonClickListener(billingClient, this, offer))
                }
            }
        }

        // The billing client follows the activity lifecycle when it supports it
        if (billingClient is LifecycleObserver) {
            // Returning here means the warning below is logged only for a billing client that
            // cannot observe the lifecycle.
            lifecycle.addObserver(billingClient)
            return
        }
        Logger2.warn("Billing client is not " + LifecycleObserver::class.java.name)
    }

    /**
     * The toolbar's home button closes the screen without setting a result; final, so subclasses
     * cannot change it.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The FrameLayout is kept in contentLayout, and the factory hands back that same instance on
     * every call.
     */
    final override fun createContentView(): ContentViewFactory {
        val layout = FrameLayout(this)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentLayout = layout
        return LambdaContentViewFactory { contentLayout }
    }

    /**
     * A product bought on this screen (PurchaseObserver kind 0): thanks, and back to the caller
     * with RESULT_OK.
     */
    private fun onBought(sku: String) {
        // This event is logged for every SKU that reaches here; the offer event below only when
        // some list in aliasesMap contains the SKU.
        Analytics.logEvent("event_buy_pro_sku_bought", mapOf("param_sku" to sku, "purchase_source" to source))
        // An offer's SKU is logged once, however many alias lists hold it.
        if (aliasesMap.aliases.values.any { sku in it }) {
            Analytics.logEvent("lto_offer_purchased", mapOf("param_sku" to sku, "purchase_source" to source))
        }
        Toast.makeText(this, R.string.activity_upgrade_thank_you, Toast.LENGTH_LONG).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Consulted only when the intent carries no offer; open so a subclass can provide another
     * OfferManager.
     */
    open fun getInjectedService(): OfferManager =
        ServiceRegistry.getService(OfferManager::class.java) as OfferManager

    /**
     * Depth-first walk over the view tree; a matching view is passed to action and, being a
     * LinearLayout, its own children are walked as well.
     */
    private fun forEachProductView(view: View, action: (InAppProductView) -> Unit) {
        if (view is InAppProductView) action(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) forEachProductView(view.getChildAt(i), action)
    }
}
