/*
 * Holds the class-name string that keys LoginViewmodel's instance binding in the lazily keyed
 * view-model map.
 */
package com.alnezo.vozvn.viewmodels.login;

public final class LoginViewmodel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.login.LoginViewmodel";

  static LoginViewmodel keepFieldType;
}
