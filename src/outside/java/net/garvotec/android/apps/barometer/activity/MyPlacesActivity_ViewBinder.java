/*
 * Binds a MyPlacesActivity target by passing it, the finder and the source to a new
 * MyPlacesActivity_Unbinder, returned to the caller.
 */
package net.garvotec.android.apps.barometer.activity;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>
 * ViewBinder for
 * {@link MyPlacesActivity}
 */
public final class MyPlacesActivity_ViewBinder implements ViewBinder {
  @SuppressWarnings("unchecked")
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    // Any other target type throws ClassCastException here.
    MyPlacesActivity viewModel = (MyPlacesActivity) target;
    return new MyPlacesActivity_Unbinder<>(viewModel, finder, source);
  }
}
