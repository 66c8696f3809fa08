/*
 * Binds MyPlacesActivity. The constructor assigns the places list, the empty-list note, the
 * loading bar, the feature switch and a DismissibleNote from views found by id under source. It
 * then makes the fab call the activity's pickPlace$app_signedWithUploadKey when clicked. The fab
 * reference lives in pickPlaceButton only so unbind can take the listener off it, so unbind
 * depends on the constructor having completed.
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
import net.garvotec.android.apps.barometer.views.DismissibleNote;

public final class MyPlacesActivity_ViewBinding implements Unbinder {
  public MyPlacesActivity_ViewBinding(final MyPlacesActivity target, View source) {
    target.mRecyclerView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoDataNoteTv = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.mNoDataNoteTextView, "field 'mNoDataNoteTv'"), R.id.mNoDataNoteTextView, "field 'mNoDataNoteTv'", TextView.class);
    target.mLoadingProgressBar = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.loadingProgressBar, "field 'mLoadingProgressBar'"), R.id.loadingProgressBar, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mEnableMyPlacesFunctionality = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.enableMyPlaces, "field 'mEnableMyPlacesFunctionality'"), R.id.enableMyPlaces, "field 'mEnableMyPlacesFunctionality'", SwitchCompat.class);
    target.mDismissibleNote = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.note, "field 'mDismissibleNote'"), R.id.note, "field 'mDismissibleNote'", DismissibleNote.class);
    View view;
    // The fab has no activity field, so its description names only the method that the click
    // invokes.
    view = ViewUtils.findRequiredView(source, R.id.fab, "method 'pickPlace$app_signedWithUploadKey'");
    pickPlaceButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.pickPlace$app_signedWithUploadKey();
      }
    });
  }

  @Override
  public void unbind() {
    // Run once per binding: after this pickPlaceButton is null, and a repeated call would throw
    // NullPointerException.
    pickPlaceButton.setOnClickListener(null);
    pickPlaceButton = null;
  }

  public View pickPlaceButton;
}
