/*
 * Binds FalseAlarmReportingActivity's report screen. The constructor fills one TextView field and
 * five BulletTextView fields on the activity from views found by id under source. It then connects
 * the OK button to the activity's btnOkClicked$app_signedWithUploadKey. Only the OK button is
 * remembered here, in okButton, because it is the only view carrying a listener that unbind must
 * remove.
 */
package net.garvotec.android.apps.barometer.activity;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;
import net.garvotec.android.commons.uilib.view.BulletTextView;

public final class FalseAlarmReportingActivity_ViewBinding implements Unbinder {
  public FalseAlarmReportingActivity_ViewBinding(final FalseAlarmReportingActivity target,
      View source) {
    target.mTextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_false_alarm_report_text, "field 'mTextView'"), R.id.activity_false_alarm_report_text, "field 'mTextView'", TextView.class);
    // The start, end and difference pressure lines and the alert title and text are all cast to
    // BulletTextView, unlike mTextView, which is cast to TextView.
    target.mStartAirPressureTextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_false_alarm_report_start_air_pressure, "field 'mStartAirPressureTextView'"), R.id.activity_false_alarm_report_start_air_pressure, "field 'mStartAirPressureTextView'", BulletTextView.class);
    target.mEndAirPressureTextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_false_alarm_report_end_air_pressure, "field 'mEndAirPressureTextView'"), R.id.activity_false_alarm_report_end_air_pressure, "field 'mEndAirPressureTextView'", BulletTextView.class);
    target.mDifferenceTextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_false_alarm_report_difference, "field 'mDifferenceTextView'"), R.id.activity_false_alarm_report_difference, "field 'mDifferenceTextView'", BulletTextView.class);
    target.mAlertTitle = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_false_alarm_report_alert_title, "field 'mAlertTitle'"), R.id.activity_false_alarm_report_alert_title, "field 'mAlertTitle'", BulletTextView.class);
    target.mAlertText = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_false_alarm_report_alert_text, "field 'mAlertText'"), R.id.activity_false_alarm_report_alert_text, "field 'mAlertText'", BulletTextView.class);
    View view;
    // The OK button has no field on the activity. It is looked up only to attach the click
    // handler, which is why the description names just the method.
    view = ViewUtils.findRequiredView(source, R.id.activity_false_alarm_report_btn_ok, "method 'btnOkClicked$app_signedWithUploadKey'");
    okButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.btnOkClicked$app_signedWithUploadKey();
      }
    });
  }

  @Override
  public void unbind() {
    // Detaches the handler and drops the reference. A second call would find okButton null and
    // throw NullPointerException.
    okButton.setOnClickListener(null);
    okButton = null;
  }

  public View okButton;
}
