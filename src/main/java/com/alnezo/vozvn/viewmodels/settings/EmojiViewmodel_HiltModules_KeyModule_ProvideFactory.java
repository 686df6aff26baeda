/*
 * Supplies the constant true value of KeyModule's key-set entry as a Factory of Boolean, shared as
 * one instance.
 */
package com.alnezo.vozvn.viewmodels.settings;

import dagger.internal.Factory;

public final class EmojiViewmodel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * InstanceHolder is initialized on the first call, so the single instance is created lazily and
   * only once.
   */
  public static EmojiViewmodel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EmojiViewmodel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final EmojiViewmodel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EmojiViewmodel_HiltModules_KeyModule_ProvideFactory();
  }
}
