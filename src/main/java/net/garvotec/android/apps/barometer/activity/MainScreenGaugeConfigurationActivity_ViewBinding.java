/*
 * Gives MainScreenGaugeConfigurationActivity its GaugeView2 by looking up the gauge_view id under
 * source and casting it. There is no listener to release, so unbind does nothing.
 */
package net.garvotec.android.apps.barometer.activity;

import binding.ViewUtils;

import android.view.View;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;
import net.garvotec.android.apps.barometer.views.GaugeView2;

public final class MainScreenGaugeConfigurationActivity_ViewBinding implements Unbinder {
  public MainScreenGaugeConfigurationActivity_ViewBinding(
      MainScreenGaugeConfigurationActivity target, View source) {
    target.mGaugeView2 = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.gauge_view, "field 'mGaugeView2'"), R.id.gauge_view, "field 'mGaugeView2'", GaugeView2.class);
  }

  @Override
  public void unbind() {
  }
}
