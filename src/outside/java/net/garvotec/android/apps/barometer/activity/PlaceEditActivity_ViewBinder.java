/*
 * Binds a PlaceEditActivity target by passing it, the finder and the source to a new
 * PlaceEditActivity_Unbinder, returned to the caller.
 */
package net.garvotec.android.apps.barometer.activity;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>
 * ViewBinder for
 * {@link PlaceEditActivity}
 */
public final class PlaceEditActivity_ViewBinder implements ViewBinder {
  @SuppressWarnings("unchecked")
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    // Any other target type throws ClassCastException here.
    PlaceEditActivity viewModel = (PlaceEditActivity) target;
    return new PlaceEditActivity_Unbinder<>(viewModel, finder, source);
  }
}
