/*
 * Gives Dagger the boolean that InboxViewModel_HiltModules.KeyModule.provide() yields, either
 * statically through provide() or as a Factory through get(); create() hands out one shared,
 * stateless factory.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InboxViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InboxViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Static, so a caller can read the value without a factory instance; the result is not stored,
  // so each call reaches KeyModule again.
  public static boolean provide() {
    return InboxViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final InboxViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InboxViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
