/*
 * Binds a WidgetConfigActivity target by passing it, the finder and the source to a new
 * WidgetConfigActivity_Unbinder, which is returned to the caller.
 */
package net.garvotec.android.apps.barometer.activity;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>
 * ViewBinder for
 * {@link WidgetConfigActivity}
 */
public final class WidgetConfigActivity_ViewBinder implements ViewBinder {
  @SuppressWarnings("unchecked")
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    // Any other target type throws ClassCastException here.
    WidgetConfigActivity viewModel = (WidgetConfigActivity) target;
    return new WidgetConfigActivity_Unbinder<>(viewModel, finder, source);
  }
}
