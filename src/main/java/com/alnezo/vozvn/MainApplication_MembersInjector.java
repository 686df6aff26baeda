/*
 * Injects the appBarViewModel field of MainApplication. injectMembers takes a value from the
 * stored provider on each call and passes it to the static injectAppBarViewModel, which assigns
 * the field directly, so that field must not be private. The javax.inject overload of create wraps
 * its provider with Providers.asDaggerProvider, so both overloads produce the same injector.
 */
package com.alnezo.vozvn;

import com.alnezo.vozvn.viewmodels.AppBarViewModel;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public MainApplication_MembersInjector(Provider<AppBarViewModel> appBarViewModelProvider) {
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  public static MembersInjector<MainApplication> create(
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new MainApplication_MembersInjector(appBarViewModelProvider);
  }

  public static MembersInjector<MainApplication> create(
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    return new MainApplication_MembersInjector(Providers.asDaggerProvider(appBarViewModelProvider));
  }

  @Override
  public void injectMembers(MainApplication instance) {
    injectAppBarViewModel(instance, appBarViewModelProvider.get());
  }

  public static void injectAppBarViewModel(MainApplication instance,
      AppBarViewModel appBarViewModel) {
    instance.appBarViewModel = appBarViewModel;
  }
}
