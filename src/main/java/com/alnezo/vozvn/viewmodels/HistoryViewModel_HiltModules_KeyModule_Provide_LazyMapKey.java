/*
 * Holds HistoryViewModel's class name as the string key for the KeyModule entry.
 */
package com.alnezo.vozvn.viewmodels;

public final class HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {

  static HistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.HistoryViewModel";

}
