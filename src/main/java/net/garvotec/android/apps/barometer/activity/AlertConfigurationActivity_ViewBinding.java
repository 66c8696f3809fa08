/*
 * Wires AlertConfigurationActivity to its layout. The constructor looks up four required views
 * under source by id, casts each to the target field's type and assigns it. It then attaches a
 * click listener to the fab view that calls the activity's
 * onAddPlaceButtonClicked$app_signedWithUploadKey. The fab is kept in addPlaceButton so unbind can
 * later detach that listener, which means the constructor must run before unbind.
 */
package net.garvotec.android.apps.barometer.activity;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;

public final class AlertConfigurationActivity_ViewBinding implements Unbinder {
  public AlertConfigurationActivity_ViewBinding(final AlertConfigurationActivity target,
      View source) {
    // Each description string names the field being filled, and it goes with the id to both the
    // lookup and the cast.
    target.mRecyclerView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingProgressBar = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.loadingProgressBar, "field 'mLoadingProgressBar'"), R.id.loadingProgressBar, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mEnableAlertsCheckBox = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.enableAlerts, "field 'mEnableAlertsCheckBox'"), R.id.enableAlerts, "field 'mEnableAlertsCheckBox'", SwitchCompat.class);
    target.mNoDataNoteTv = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.mNoDataNoteTextView, "field 'mNoDataNoteTv'"), R.id.mNoDataNoteTextView, "field 'mNoDataNoteTv'", TextView.class);
    View view;
    view = ViewUtils.findRequiredView(source, R.id.fab, "method 'onAddPlaceButtonClicked$app_signedWithUploadKey'");
    addPlaceButton = view;
    // The clicked view argument is ignored, and every click goes straight to the activity method
    // with no arguments.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddPlaceButtonClicked$app_signedWithUploadKey();
      }
    });
  }

  @Override
  public void unbind() {
    // Call this once per binding: it nulls addPlaceButton, so a second call would throw
    // NullPointerException. The view fields set on target stay assigned.
    addPlaceButton.setOnClickListener(null);
    addPlaceButton = null;
  }

  /**
   * Holds the fab between construction and unbind, only so its listener can be detached.
   */
  public View addPlaceButton;
}
