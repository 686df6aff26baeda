/*
 * Registers PostArticleViewmodel with Hilt. BindsModule maps its lazy class key to the ViewModel
 * binding used for creation, and KeyModule puts the same key into the key set Hilt checks before
 * treating the class as injectable.
 */
package com.alnezo.vozvn.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PostArticleViewmodel_HiltModules {
  private PostArticleViewmodel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @HiltViewModelMap
    @IntoMap
    @LazyClassKey(PostArticleViewmodel.class)
    public abstract ViewModel binds(PostArticleViewmodel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @HiltViewModelMap.KeySet
    @IntoMap
    @LazyClassKey(PostArticleViewmodel.class)
    public static boolean provide() {
      // Hilt reads only the keys of this map, so every entry's value is true.
      return true;
    }
  }
}
