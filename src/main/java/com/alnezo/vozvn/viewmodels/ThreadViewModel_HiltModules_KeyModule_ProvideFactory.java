/*
 * Serves as a Dagger factory for ThreadViewModel's key-set marker. It delegates to
 * KeyModule.provide, and every create call returns one shared stateless instance.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ThreadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ThreadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ThreadViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class loads on the first create call, so the single instance is built lazily
  // without explicit locking.
  private static final class InstanceHolder {
    static final ThreadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ThreadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
