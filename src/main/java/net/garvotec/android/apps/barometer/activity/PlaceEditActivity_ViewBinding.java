/*
 * Connects PlaceEditActivity's edit form to its layout. Place code, place name and altitude each
 * get both an EditText field and a TextInputLayout field, looked up by separate ids under source.
 * The fab is stored on the activity as a FloatingActionButton and wired so a click calls
 * onSubmit$app_signedWithUploadKey. After that, the properties container and a
 * MultiStateToggleButton are assigned. submitButton keeps the fab so unbind can remove the submit
 * listener.
 */
package net.garvotec.android.apps.barometer.activity;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import net.garvotec.android.apps.barometer.R;
import net.garvotec.android.commons.uilib.view.multitoggle.MultiStateToggleButton;

public final class PlaceEditActivity_ViewBinding implements Unbinder {
  public PlaceEditActivity_ViewBinding(final PlaceEditActivity target, View source) {
    // Each input uses two ids: the one ending in _et for the EditText, and the same id without
    // that suffix for the TextInputLayout. For example, activity_edit_place_form_place_code_et and
    // activity_edit_place_form_place_code.
    target.mPlaceCode = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_edit_place_form_place_code_et, "field 'mPlaceCode'"), R.id.activity_edit_place_form_place_code_et, "field 'mPlaceCode'", EditText.class);
    target.mPlaceCodeLayout = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_edit_place_form_place_code, "field 'mPlaceCodeLayout'"), R.id.activity_edit_place_form_place_code, "field 'mPlaceCodeLayout'", TextInputLayout.class);
    target.mPlaceName = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_edit_place_form_place_name_et, "field 'mPlaceName'"), R.id.activity_edit_place_form_place_name_et, "field 'mPlaceName'", EditText.class);
    target.mPlaceNameLayout = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_edit_place_form_place_name, "field 'mPlaceNameLayout'"), R.id.activity_edit_place_form_place_name, "field 'mPlaceNameLayout'", TextInputLayout.class);
    target.mAltitudeInputLayout = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_edit_place_form_place_altitude, "field 'mAltitudeInputLayout'"), R.id.activity_edit_place_form_place_altitude, "field 'mAltitudeInputLayout'", TextInputLayout.class);
    target.mAltitudeInput = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.activity_edit_place_form_place_altitude_et, "field 'mAltitudeInput'"), R.id.activity_edit_place_form_place_altitude_et, "field 'mAltitudeInput'", EditText.class);
    View view;
    // One lookup serves both the field and the click binding, so the description names both, and
    // castView then receives only the field part.
    view = ViewUtils.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'onSubmit$app_signedWithUploadKey'");
    target.mFloatingActionButton = ViewUtils.castView(view, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    submitButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        // Clicks go to onSubmit$app_signedWithUploadKey with no arguments, and the clicked view is
        // not passed on.
        target.onSubmit$app_signedWithUploadKey();
      }
    });
    target.mPlacePropertiesContainer = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.placePropertiesContainer, "field 'mPlacePropertiesContainer'"), R.id.placePropertiesContainer, "field 'mPlacePropertiesContainer'", LinearLayout.class);
    target.mMultiStateToggleButton = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.mstb_multi_id, "field 'mMultiStateToggleButton'"), R.id.mstb_multi_id, "field 'mMultiStateToggleButton'", MultiStateToggleButton.class);
  }

  @Override
  public void unbind() {
    // Only the submit listener is detached, and the form fields on target stay assigned. After
    // this submitButton is null, so a second call would throw NullPointerException.
    submitButton.setOnClickListener(null);
    submitButton = null;
  }

  public View submitButton;
}
