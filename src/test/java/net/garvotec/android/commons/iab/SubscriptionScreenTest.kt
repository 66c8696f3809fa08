package net.garvotec.android.commons.iab

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.billing2.BillingManager
import app.billing3.BillingSource
import app.billing3.SubscriptionDetails
import app.billing3.SubscriptionItem
import app.billing3.SubscriptionPeriod
import billing.Feature
import java.math.BigDecimal
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity
import net.garvotec.android.commons.iab.view.FeatureView
import net.garvotec.android.commons.iab.view.SubscriptionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.resetBilling

/** The tree has no subscription screen of its own; this one offers a monthly and a yearly plan. */
class PlansActivity : AbstractSubscriptionActivity() {
    override val billingClient: BillingSource get() = BillingManager.getInstance(this)
    override val products = listOf("sub_monthly", "sub_yearly").map {
        SubscriptionDetails(SubscriptionPeriod.MONTHLY, BigDecimal.ZERO, "USD", it, null)
    }
    override val features = listOf(Feature("Alerts", "Weather alerts"), Feature("Widgets", "Home-screen widgets"))
}

@RunWith(RobolectricTestRunner::class)
class SubscriptionScreenTest {

    @Before
    fun freshBackend() = resetBilling()

    /** A subscription as the store describes it: price in micros, ISO billing period. */
    private fun plan(period: String, micros: Long) = object : SubscriptionItem {
        override fun getSku() = "USD"
        override fun getTitle() = period
        override fun getPriceMicros() = micros
        override fun getPayload(): Any? = null
        override fun getCurrencyCode(): String? = null
    }

    @Test
    fun showsTheFeaturesAndThePlansWithTheirSaving() {
        val activity = Robolectric.buildActivity(PlansActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val features = activity.binding.featuresContainer
        assertEquals(listOf("Alerts", "Widgets"), (0 until features.childCount).map { (features.getChildAt(it) as FeatureView).title })

        // the store's answer for the screen's products; the app's own products are not plans
        BillingManager.getInstance(activity).productDetailsLiveData.value =
            mapOf("sub_yearly" to plan("P1Y", 29_990_000), "sub_monthly" to plan("P1M", 4_990_000))
        val group = activity.binding.subscriptionsGroup
        val rows = (0 until group.childCount).map { group.getChildAt(it) as SubscriptionView }
        assertEquals(listOf("sub_monthly", "sub_yearly"), rows.map { it.tag })
        fun SubscriptionView.text(id: Int) = findViewById<TextView>(id)
        assertEquals("Monthly", rows[0].text(R.id.tvSubscriptionName).text.toString())
        assertEquals("$4.99", rows[0].text(R.id.tvTotalPrice).text.toString())
        assertFalse(rows[0].text(R.id.tvTagYouSave).isShown)
        // 29.99 a year is 2.46 for 30 days, 51 % less than 4.99 a month
        assertEquals("Save 51%", rows[1].text(R.id.tvTagYouSave).text.toString())
        assertEquals("$2.46/month", rows[1].text(R.id.tvRelativePrice).text.toString())
        assertFalse(rows[1].text(R.id.tvTagSubscribed).isShown)

        // a tap on a row selects that plan alone and lets it be bought
        assertFalse(activity.binding.button.isEnabled)
        rows[1].performClick()
        assertEquals(rows[1].id, group.selectedId)
        assertTrue(rows[1].checked)
        assertFalse(rows[0].checked)
        assertTrue(activity.binding.button.isEnabled)
        assertEquals(View.VISIBLE, activity.binding.content.visibility)
    }
}
