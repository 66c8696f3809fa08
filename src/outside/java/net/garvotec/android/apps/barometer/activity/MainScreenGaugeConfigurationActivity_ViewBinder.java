/*
 * Gives ButterKnife a binder for MainScreenGaugeConfigurationActivity: bind casts the target and
 * hands it, the finder and the source to a new MainScreenGaugeConfigurationActivity_Unbinder,
 * which the caller keeps to undo the binding.
 */
package net.garvotec.android.apps.barometer.activity;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * <p/>
 * ViewBinder for
 * {@link MainScreenGaugeConfigurationActivity}
 */
public final class MainScreenGaugeConfigurationActivity_ViewBinder implements ViewBinder {
    @SuppressWarnings("unchecked")
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        // A target of any other type fails here with ClassCastException.
        MainScreenGaugeConfigurationActivity viewModel = (MainScreenGaugeConfigurationActivity) target;
        return new MainScreenGaugeConfigurationActivity_Unbinder<>(viewModel, finder, source);
    }
}
