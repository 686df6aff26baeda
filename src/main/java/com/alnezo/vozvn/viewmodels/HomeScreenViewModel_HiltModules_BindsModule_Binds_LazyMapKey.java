/*
 * Stores HomeScreenViewModel's class name as the string form of the BindsModule map key.
 */
package com.alnezo.vozvn.viewmodels;

public final class HomeScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {

  static HomeScreenViewModel keepFieldType;

  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.HomeScreenViewModel";

}
