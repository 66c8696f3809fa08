/*
 * Binds TableViewActivity's list screen. The RecyclerView, a loading view and a no-data view are
 * assigned to the activity. The fab is both stored as a FloatingActionButton and wired to call
 * exportData$app_signedWithUploadKey on click. exportButton keeps the fab so unbind can detach
 * that listener.
 */
package net.garvotec.android.apps.barometer.activity;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.garvotec.android.apps.barometer.R;

public final class TableViewActivity_ViewBinding implements Unbinder {
  public TableViewActivity_ViewBinding(final TableViewActivity target, View source) {
    target.mRecyclerView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // These two are stored without castView, so the fields receive the plain View from
    // findRequiredView.
    target.mLoadingPleaseWaitTextView = ViewUtils.findRequiredView(source, R.id.loading, "field 'mLoadingPleaseWaitTextView'");
    target.mNoDataCollectedYet = ViewUtils.findRequiredView(source, R.id.noDataCollectedYet, "field 'mNoDataCollectedYet'");
    View view;
    view = ViewUtils.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'exportData$app_signedWithUploadKey'");
    target.mFloatingActionButton = ViewUtils.castView(view, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    exportButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.exportData$app_signedWithUploadKey();
      }
    });
  }

  @Override
  public void unbind() {
    // Must run only once, since it leaves exportButton null.
    exportButton.setOnClickListener(null);
    exportButton = null;
  }

  public View exportButton;
}
