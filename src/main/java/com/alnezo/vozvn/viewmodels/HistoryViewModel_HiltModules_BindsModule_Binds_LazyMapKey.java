/*
 * Carries HistoryViewModel's class name as the string form of its lazy map key.
 */
package com.alnezo.vozvn.viewmodels;

public final class HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {

  static HistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.HistoryViewModel";

}
