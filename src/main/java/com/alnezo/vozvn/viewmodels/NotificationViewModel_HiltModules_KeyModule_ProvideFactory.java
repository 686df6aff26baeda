/*
 * Supplies Dagger with the boolean of NotificationViewModel_HiltModules.KeyModule.provide(): get()
 * wraps the static provide(), and create() returns a single lazily built factory shared by all
 * callers.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NotificationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same object, built when InstanceHolder is first touched; the factory
    // has no fields, so sharing it carries no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NotificationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NotificationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotificationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
