/*
 * Holds the class-name string that keys SettingsViewModel's instance binding in the lazily keyed
 * view-model map.
 */
package com.alnezo.vozvn.viewmodels.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
