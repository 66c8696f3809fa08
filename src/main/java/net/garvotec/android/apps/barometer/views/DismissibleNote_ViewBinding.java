/*
 * Fills DismissibleNote's two text fields from the views under source. It also sends clicks on the
 * dismiss button to the target's onOkButtonClicked$app_signedWithUploadKey. The button itself is
 * not stored on the target; only this binding's dismissButton field holds it. unbind is empty, so
 * nothing is detached.
 */
package net.garvotec.android.apps.barometer.views;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;

public final class DismissibleNote_ViewBinding implements Unbinder {
    public View dismissButton;

    public DismissibleNote_ViewBinding(final DismissibleNote target, View source) {
        target.mTextView1 = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.only_with_my_places_note_text_1, "field 'mTextView1'"), R.id.only_with_my_places_note_text_1, "field 'mTextView1'", TextView.class);
        target.mTextView2 = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.only_with_my_places_note_text_2, "field 'mTextView2'"), R.id.only_with_my_places_note_text_2, "field 'mTextView2'", TextView.class);
        // The button is looked up only to attach the click handler, so its description names the
        // method and no field.
        View view = ViewUtils.findRequiredView(source, R.id.only_with_my_places_note_btn_dismiss, "method 'onOkButtonClicked$app_signedWithUploadKey'");
        this.dismissButton = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkButtonClicked$app_signedWithUploadKey();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
