/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. A single instance is built lazily
 * through the holder class on the first create() call and then shared. get() boxes the true that
 * provide() returns.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

public final class LoggedSettingViewmodel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoggedSettingViewmodel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoggedSettingViewmodel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LoggedSettingViewmodel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoggedSettingViewmodel_HiltModules_KeyModule_ProvideFactory();
  }
}
