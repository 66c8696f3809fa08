/*
 * Binds an UpgradeActivity target by passing it, the finder and the source to a new
 * UpgradeActivity_Unbinder, returned to the caller.
 */
package net.garvotec.android.apps.barometer.activity;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>
 * ViewBinder for
 * {@link UpgradeActivity}
 */
public final class UpgradeActivity_ViewBinder implements ViewBinder {
  @SuppressWarnings("unchecked")
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source) {
    // Any other target type throws ClassCastException here.
    UpgradeActivity viewModel = (UpgradeActivity) target;
    return new UpgradeActivity_Unbinder<>(viewModel, finder, source);
  }
}
