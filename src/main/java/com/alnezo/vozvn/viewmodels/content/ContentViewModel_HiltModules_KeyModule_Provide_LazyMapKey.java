package com.alnezo.vozvn.viewmodels.content;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The String key for the @LazyClassKey binding of {@link ContentViewModel}.
   */
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.content.ContentViewModel";

  // Typed reference keeps ContentViewModel tied to the string key above.
  static ContentViewModel keepFieldType;
}
