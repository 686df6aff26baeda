/*
 * Dagger factory for the boolean from HomeScreenViewModel_HiltModules.KeyModule.provide(): the
 * static provide() and the instance get() give the same value, and create() returns one shared
 * object.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HomeScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxing the primitive goes through Boolean.valueOf, so each call returns one of the two
    // cached Boolean objects rather than a new one.
    return provide();
  }

  public static HomeScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HomeScreenViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final HomeScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
