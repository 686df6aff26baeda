/*
 * Exposes KeyModule.provide as a Factory of Boolean. create hands back one shared instance, which
 * is held in a nested class so that it is built on first use.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

public final class ImageViewerViewmodel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive true into a Boolean.
    return provide();
  }

  public static ImageViewerViewmodel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ImageViewerViewmodel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ImageViewerViewmodel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImageViewerViewmodel_HiltModules_KeyModule_ProvideFactory();
  }
}
