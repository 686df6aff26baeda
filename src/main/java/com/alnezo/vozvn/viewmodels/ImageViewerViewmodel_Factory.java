/*
 * Creates ImageViewerViewmodel objects from a Context provider. get reads the provider on each
 * call and passes the Context to newInstance, which calls the constructor, so every get returns a
 * new view model.
 */
package com.alnezo.vozvn.viewmodels;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ImageViewerViewmodel_Factory implements Factory<ImageViewerViewmodel> {
  private final Provider<Context> contextProvider;

  public ImageViewerViewmodel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageViewerViewmodel get() {
    return newInstance(contextProvider.get());
  }

  public static ImageViewerViewmodel_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    // Accepts a javax.inject provider and wraps it for the constructor.
    return new ImageViewerViewmodel_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static ImageViewerViewmodel_Factory create(Provider<Context> contextProvider) {
    return new ImageViewerViewmodel_Factory(contextProvider);
  }

  public static ImageViewerViewmodel newInstance(Context context) {
    return new ImageViewerViewmodel(context);
  }
}
