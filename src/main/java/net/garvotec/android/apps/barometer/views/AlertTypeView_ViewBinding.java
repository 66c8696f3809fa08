/*
 * Connects an AlertTypeView to the child views of its inflated layout. The constructor finds each
 * required child of source by id, casts it to the widget type the target field expects and stores
 * it in that field. It then attaches click listeners that pass taps on the container and the info
 * icon to the target's handler methods. The container and info icon are also kept in this
 * binding's public fields. unbind is empty, so the target's fields and listeners stay in place
 * after it is called.
 */
package net.garvotec.android.apps.barometer.views;

import binding.ClickListener;
import binding.ViewUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.garvotec.android.apps.barometer.R;

public final class AlertTypeView_ViewBinding implements Unbinder {
    public View containerView;
    public View infoIconView;

    public AlertTypeView_ViewBinding(final AlertTypeView target, View source) {
        // All four view fields are filled before any listener is attached, so the click handlers
        // can already use them.
        target.mTitleTextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.view_alert_type_title, "field 'mTitleTextView'"), R.id.view_alert_type_title, "field 'mTitleTextView'", TextView.class);
        target.mDescriptionTextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.view_alert_type_description, "field 'mDescriptionTextView'"), R.id.view_alert_type_description, "field 'mDescriptionTextView'", TextView.class);
        target.mDescription2TextView = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.view_alert_type_description_2, "field 'mDescription2TextView'"), R.id.view_alert_type_description_2, "field 'mDescription2TextView'", TextView.class);
        target.mIcon = ViewUtils.castView(ViewUtils.findRequiredView(source, R.id.view_alert_type_icon, "field 'mIcon'"), R.id.view_alert_type_icon, "field 'mIcon'", ImageView.class);
        // The container goes into mContainer without a castView call, so any view type under that
        // id is accepted.
        View view = ViewUtils.findRequiredView(source, R.id.view_alert_type_container, "field 'mContainer' and method 'onContainerClicked'");
        target.mContainer = view;
        this.containerView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContainerClicked();
            }
        });
        // A single lookup supplies both the cast mInfoIcon field and the listener host, so both
        // refer to the same view.
        View view2 = ViewUtils.findRequiredView(source, R.id.view_alert_type_info_icon, "field 'mInfoIcon' and method 'onInfoIconClicked'");
        target.mInfoIcon = ViewUtils.castView(view2, R.id.view_alert_type_info_icon, "field 'mInfoIcon'", ImageView.class);
        this.infoIconView = view2;
        view2.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInfoIconClicked();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
