/*
 * Fills MainActivity's appBarViewModel field from a provider. injectMembers asks the stored
 * provider for a value on each call and passes it to the static injectAppBarViewModel, which does
 * the plain field assignment.
 */
package com.alnezo.vozvn.activity;

import com.alnezo.vozvn.viewmodels.AppBarViewModel;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public MainActivity_MembersInjector(Provider<AppBarViewModel> appBarViewModelProvider) {
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new MainActivity_MembersInjector(appBarViewModelProvider);
  }

  public static MembersInjector<MainActivity> create(
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    // Wraps a javax.inject provider so that both provider kinds feed the same constructor.
    return new MainActivity_MembersInjector(Providers.asDaggerProvider(appBarViewModelProvider));
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectAppBarViewModel(instance, appBarViewModelProvider.get());
  }

  public static void injectAppBarViewModel(MainActivity instance,
      AppBarViewModel appBarViewModel) {
    // Writes straight to the field from another class, so the field cannot be private and must
    // stay visible within this package.
    instance.appBarViewModel = appBarViewModel;
  }
}
