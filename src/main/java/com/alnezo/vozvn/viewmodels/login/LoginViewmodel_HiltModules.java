/*
 * Registers LoginViewmodel in Hilt's view-model maps. BindsModule puts the instance binding under
 * the class key, and KeyModule adds a true entry under the same key to mark the class as
 * injectable.
 */
package com.alnezo.vozvn.viewmodels.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoginViewmodel_HiltModules {
  /**
   * Private constructor, because the class only groups the two nested modules.
   */
  private LoginViewmodel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @HiltViewModelMap
    @IntoMap
    @LazyClassKey(LoginViewmodel.class)
    public abstract ViewModel binds(LoginViewmodel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @HiltViewModelMap.KeySet
    @IntoMap
    @LazyClassKey(LoginViewmodel.class)
    public static boolean provide() {
      return true;
    }
  }
}
