/*
 * Holds the class-name string that keys EmojiViewmodel's key-set entry in the lazily keyed map.
 */
package com.alnezo.vozvn.viewmodels.settings;

public final class EmojiViewmodel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.settings.EmojiViewmodel";

  static EmojiViewmodel keepFieldType;
}
