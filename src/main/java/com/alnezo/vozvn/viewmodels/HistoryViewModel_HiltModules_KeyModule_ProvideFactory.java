/*
 * Hands Dagger a boolean through one shared factory: get() boxes what provide() returns, and
 * provide() asks HistoryViewModel_HiltModules.KeyModule.provide() afresh on each call, keeping
 * nothing.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HistoryViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes this holder, and so INSTANCE, once, on the first create(), and class
  // initialization makes it visible to every thread.
  private static final class InstanceHolder {
    static final HistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
