/*
 * Registers UserProfileViewModel with Hilt's view model support through two Dagger modules, both
 * keyed lazily by the class. BindsModule puts the instance into the view model map, and KeyModule
 * adds the same class key to the key set with a true value.
 */
package com.alnezo.vozvn.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt bindings for the {@link ViewModel} type {@link UserProfileViewModel}.
 */
public final class UserProfileViewModel_HiltModules {
  private UserProfileViewModel_HiltModules() {
  }

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    // Binds maps the ViewModel entry to the binding Dagger already has for UserProfileViewModel,
    // so no provider body is needed.
    @Binds
    @HiltViewModelMap
    @LazyClassKey(UserProfileViewModel.class)
    @IntoMap
    public abstract ViewModel binds(UserProfileViewModel vm);
  }

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    // Only the key matters in this set, and the value is always true.
    @Provides
    @HiltViewModelMap.KeySet
    @IntoMap
    @LazyClassKey(UserProfileViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
