/*
 * Assigns MainActivity's toolbar, gauge, chart container, trend header, trend image and label,
 * scroll view, fab container, progress bar and empty-state texts from views under source. Most are
 * fetched through ViewUtils.findRequiredView, but two use plain findViewById. No click handlers
 * are attached, so unbind has nothing to release and this class keeps no state of its own.
 */
package net.garvotec.android.apps.barometer.activity;

import binding.ViewUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;
import net.garvotec.android.apps.barometer.views.GaugeView2;
import net.garvotec.android.apps.barometer.views.ToolbarHidingScrollView;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.mToolbar = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mGaugeView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.gauge_view, "field 'mGaugeView'"), R.id.gauge_view, "field 'mGaugeView'", GaugeView2.class);
        target.mLineChartViewContainer = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.lineChartViewContainer, "field 'mLineChartViewContainer'"), R.id.lineChartViewContainer, "field 'mLineChartViewContainer'", LinearLayout.class);
        target.mTvNotEnoughData = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.tvNotEnoughData, "field 'mTvNotEnoughData'"), R.id.tvNotEnoughData, "field 'mTvNotEnoughData'", TextView.class);
        target.mTvTrendsHeader = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.tvTrendsHeader, "field 'mTvTrendsHeader'"), R.id.tvTrendsHeader, "field 'mTvTrendsHeader'", TextView.class);
        target.mTrendImage = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.ivTrendImage, "field 'mTrendImage'"), R.id.ivTrendImage, "field 'mTrendImage'", ImageView.class);
        target.mTrendLabel = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.tvTrendLabel, "field 'mTrendLabel'"), R.id.tvTrendLabel, "field 'mTrendLabel'", TextView.class);
        // Unlike the required lookups around them, mScrollView and mFabContainer come from
        // View.findViewById. That call returns null when source has no view with the id, and the
        // result is handed to castView as it is.
        target.mScrollView = ViewUtils.castView(source.findViewById(R.id.scrollview), R.id.scrollview, "field 'mScrollView'", ToolbarHidingScrollView.class);
        target.mFabContainer = ViewUtils.castView(source.findViewById(R.id.fabContainer), R.id.fabContainer, "field 'mFabContainer'", ViewGroup.class);
        // The progress bar is stored without castView, so the field receives the View that
        // findRequiredView returns.
        target.mLoadingDataProgressBar = ViewUtils.findRequiredView(source, R.id.progressBar, "field 'mLoadingDataProgressBar'");
        target.mNoDataCollectedYet = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.noDataCollectedYet, "field 'mNoDataCollectedYet'"), R.id.noDataCollectedYet, "field 'mNoDataCollectedYet'", TextView.class);
    }

    /**
     * Empty because the constructor registers no listeners and keeps no references. The fields set
     * on target stay as assigned.
     */
    @Override
    public void unbind() {
    }
}
