/*
 * Fills four TextView fields of a CustomAlertEditDialog, the condition lines, title and text, from
 * the views under source. Each view is found by id and cast to TextView. No click handlers are
 * attached, and unbind is empty, so the fields stay set after unbinding.
 */
package net.garvotec.android.apps.barometer.activity.fragment.dialog;

import viewbinding.ViewUtils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;

public final class CustomAlertEditDialog_ViewBinding implements Unbinder {
    public CustomAlertEditDialog_ViewBinding(CustomAlertEditDialog target, View source) {
        // Every id is required, and the casts all target TextView, so each of these layout
        // elements has to be a TextView.
        target.mConditionTextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.alertDescription_1, "field 'mConditionTextView'"), R.id.alertDescription_1, "field 'mConditionTextView'", TextView.class);
        target.mSecondaryCondition = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.alertDescription_2, "field 'mSecondaryCondition'"), R.id.alertDescription_2, "field 'mSecondaryCondition'", TextView.class);
        target.mAlertTitle = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.alertTitle, "field 'mAlertTitle'"), R.id.alertTitle, "field 'mAlertTitle'", TextView.class);
        target.mAlertText = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.alertText, "field 'mAlertText'"), R.id.alertText, "field 'mAlertText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
