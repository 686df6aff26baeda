/*
 * Registers ImageViewerViewmodel with Hilt's view model lookup. KeyModule adds its class key to
 * the key set, and BindsModule binds that same key to the view model instance.
 */
package com.alnezo.vozvn.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ImageViewerViewmodel_HiltModules {
  private ImageViewerViewmodel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @HiltViewModelMap.KeySet
    @IntoMap
    @LazyClassKey(ImageViewerViewmodel.class)
    public static boolean provide() {
      // Only membership in the key set is used, so the value is always true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @HiltViewModelMap
    @IntoMap
    @LazyClassKey(ImageViewerViewmodel.class)
    public abstract ViewModel binds(ImageViewerViewmodel viewModel);
  }
}
