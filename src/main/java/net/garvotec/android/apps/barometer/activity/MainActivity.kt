package net.garvotec.android.apps.barometer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.views.GaugeView2
import net.garvotec.android.apps.barometer.views.ToolbarHidingScrollView

/**
 * The main screen: the pressure gauge, the chart of the readings and the trend.
 * Its views are bound by MainActivity_ViewBinding.
 */
open class MainActivity : BaseActivity(false, true) {
    lateinit var mToolbar: Toolbar
    lateinit var mGaugeView: GaugeView2
    lateinit var mLineChartViewContainer: LinearLayout
    lateinit var mTvNotEnoughData: TextView
    lateinit var mTvTrendsHeader: TextView
    lateinit var mTrendImage: ImageView
    lateinit var mTrendLabel: TextView
    @JvmField
    var mScrollView: ToolbarHidingScrollView? = null
    @JvmField
    var mFabContainer: ViewGroup? = null
    lateinit var mLoadingDataProgressBar: View
    lateinit var mNoDataCollectedYet: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)
        setSupportActionBar(mToolbar)
        mScrollView?.setToolbar(mToolbar)
    }

    companion object {
        /** Opens the main screen; [fromNotification] tells that a notification opened it. */
        @JvmStatic
        fun createIntent(context: Context, fromNotification: Boolean): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_FROM_NOTIFICATION, fromNotification)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        const val EXTRA_FROM_NOTIFICATION = "MainActivity.extras.FROM_NOTIFICATION"
    }
}
