/*
 * Chooses the data-binding class for three layouts. The static layoutIds table turns a layout
 * resource id into a local code from 1 to 3. getDataBinder then checks the root view's tag against
 * the string expected for that layout and builds the matching binding, throwing if the tag is
 * missing or different. Layouts that are not in the table give null. getDataBinders lists the
 * androidx base adapters mapper as this mapper's only dependency.
 */
package net.garvotec.android.commons.appbase;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivitySubscriptionBinding;
import databinding.ViewFeatureBinding;
import databinding.ViewSubscriptionBinding;

import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.garvotec.android.apps.barometer.R;

import mapper.BinderMapper;

public class DataBinderMapperImpl extends BinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so the codes start at 1 and a 0 means the
     * layout is not handled here.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(3);

    @Override
    public List<BinderMapper> getDataBinders() {
        ArrayList<BinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    static {
        layoutIds.put(R.layout.activity_subscription, 1);
        layoutIds.put(R.layout.view_feature, 2);
        layoutIds.put(R.layout.view_subscription, 3);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // An unknown layout id yields 0, skips this block and ends at the null return.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == 1) {
                // The tag must match the layout name with the _0 suffix exactly; for example, on
                // an activity_subscription layout a view tagged layout/activity_subscription_0
                // gets an ActivitySubscriptionBinding, and any other tag throws.
                if ("layout/activity_subscription_0".equals(tag)) {
                    return new ActivitySubscriptionBinding(component, view);
                }
                throw new IllegalArgumentException(StringUtils.concat("The tag for activity_subscription is invalid. Received: ", tag));
            } else if (localizedLayoutId == 2) {
                if ("layout/view_feature_0".equals(tag)) {
                    // The single view is wrapped in a one-element array because this binding's
                    // constructor takes an array of root views.
                    return new ViewFeatureBinding(component, new View[]{view});
                }
                throw new IllegalArgumentException(StringUtils.concat("The tag for view_feature is invalid. Received: ", tag));
            } else if (localizedLayoutId == 3) {
                if ("layout/view_subscription_0".equals(tag)) {
                    return new ViewSubscriptionBinding(component, new View[]{view});
                }
                throw new IllegalArgumentException(StringUtils.concat("The tag for view_subscription is invalid. Received: ", tag));
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before the table lookup. Only the first view's tag is
        // checked, but every view is passed on.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // There is no branch for code 1, so activity_subscription falls through to null when
            // asked for with an array of roots.
            if (localizedLayoutId == 2) {
                if ("layout/view_feature_0".equals(tag)) {
                    return new ViewFeatureBinding(component, views);
                }
                throw new IllegalArgumentException(StringUtils.concat("The tag for view_feature is invalid. Received: ", tag));
            } else if (localizedLayoutId == 3) {
                if ("layout/view_subscription_0".equals(tag)) {
                    return new ViewSubscriptionBinding(component, views);
                }
                throw new IllegalArgumentException(StringUtils.concat("The tag for view_subscription is invalid. Received: ", tag));
            }
        }
        return null;
    }
}
