/*
 * Dagger factory for the boolean from LoginViewmodel_HiltModules.KeyModule.provide(), reachable
 * statically through provide() or through get(); create() hands out one shared instance.
 */
package com.alnezo.vozvn.viewmodels.login;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginViewmodel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoginViewmodel_HiltModules_KeyModule_ProvideFactory create() {
    // No constructor call here; the single factory comes from InstanceHolder, whose initialization
    // the JVM runs once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoginViewmodel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LoginViewmodel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoginViewmodel_HiltModules_KeyModule_ProvideFactory();
  }
}
