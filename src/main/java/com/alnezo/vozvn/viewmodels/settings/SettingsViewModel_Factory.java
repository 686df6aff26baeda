/*
 * Creates SettingsViewModel instances from a Context provider and an AppBarViewModel provider.
 * create stores the providers, and each get resolves both and calls the constructor through
 * newInstance.
 */
package com.alnezo.vozvn.viewmodels.settings;

import android.content.Context;

import com.alnezo.vozvn.viewmodels.AppBarViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    this.contextProvider = contextProvider;
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  /**
   * Each call pulls the current provider values and returns a new SettingsViewModel, with nothing
   * cached.
   */
  @Override
  public SettingsViewModel get() {
    return newInstance(contextProvider.get(), appBarViewModelProvider.get());
  }

  /**
   * Wraps javax.inject providers with Providers.asDaggerProvider, so both fields hold Dagger
   * providers.
   */
  public static SettingsViewModel_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    return new SettingsViewModel_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(appBarViewModelProvider));
  }

  /**
   * Stores Dagger providers without wrapping them.
   */
  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new SettingsViewModel_Factory(contextProvider, appBarViewModelProvider);
  }

  /**
   * Static construction path that works with dependencies that are already resolved.
   */
  public static SettingsViewModel newInstance(Context context, AppBarViewModel appBarViewModel) {
    return new SettingsViewModel(context, appBarViewModel);
  }
}
