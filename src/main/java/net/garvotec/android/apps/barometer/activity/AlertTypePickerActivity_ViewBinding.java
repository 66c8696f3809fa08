/*
 * Binds AlertTypePickerActivity's three alert-type choices. Each choice is found by id once,
 * stored on the activity and in a matching field here, and given a click listener that calls its
 * own selection method on the activity. Each view is looked up once with a description naming both
 * the field and the method, because the same view serves both bindings. unbind reverses this by
 * detaching all three listeners and clearing the three fields, so it relies on the constructor
 * having set them.
 */
package net.garvotec.android.apps.barometer.activity;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;
import net.garvotec.android.apps.barometer.views.AlertTypeView;

public final class AlertTypePickerActivity_ViewBinding implements Unbinder {
  public AlertTypePickerActivity_ViewBinding(final AlertTypePickerActivity target, View source) {
    View view;
    view = ViewUtils.findRequiredView(source, R.id.activity_alert_type_picker_extreme_weather, "field 'mExtremeWeatherChoice' and method 'onExtremeWeatherChangeSelected$app_signedWithUploadKey'");
    // The view is cast to AlertTypeView for the activity field, while extremeWeatherView keeps the
    // uncast View for unbind.
    target.mExtremeWeatherChoice = ViewUtils.castView(view, R.id.activity_alert_type_picker_extreme_weather, "field 'mExtremeWeatherChoice'", AlertTypeView.class);
    extremeWeatherView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onExtremeWeatherChangeSelected$app_signedWithUploadKey();
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.activity_alert_type_picker_weather_change, "field 'mWeatherChangeChoice' and method 'onWeatherChangeSelected$app_signedWithUploadKey'");
    target.mWeatherChangeChoice = ViewUtils.castView(view, R.id.activity_alert_type_picker_weather_change, "field 'mWeatherChangeChoice'", AlertTypeView.class);
    weatherChangeView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeatherChangeSelected$app_signedWithUploadKey();
      }
    });
    view = ViewUtils.findRequiredView(source, R.id.activity_alert_type_picker_weather_custom, "field 'mCustomChoice' and method 'onCustomTypeSelected$app_signedWithUploadKey'");
    // Unlike the other two choices, the custom choice is assigned without castView, as a plain
    // View.
    target.mCustomChoice = view;
    customView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomTypeSelected$app_signedWithUploadKey();
      }
    });
  }

  @Override
  public void unbind() {
    // Detaches each listener before dropping its reference. A repeated call would find these
    // fields null and throw NullPointerException.
    extremeWeatherView.setOnClickListener(null);
    extremeWeatherView = null;
    weatherChangeView.setOnClickListener(null);
    weatherChangeView = null;
    customView.setOnClickListener(null);
    customView = null;
  }

  public View extremeWeatherView;

  public View weatherChangeView;

  public View customView;
}
