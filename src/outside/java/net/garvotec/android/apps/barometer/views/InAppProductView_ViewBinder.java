/*
 * Binds an InAppProductView target by passing it, the finder and the source to a new
 * InAppProductView_Unbinder, which is returned to the caller.
 */
package net.garvotec.android.apps.barometer.views;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>
 * ViewBinder for
 * {@link InAppProductView}
 */
public final class InAppProductView_ViewBinder implements ViewBinder {
    @SuppressWarnings("unchecked")
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        // A target that is not an InAppProductView throws ClassCastException.
        InAppProductView viewModel = (InAppProductView) target;
        return new InAppProductView_Unbinder<>(viewModel, finder, source);
    }
}
