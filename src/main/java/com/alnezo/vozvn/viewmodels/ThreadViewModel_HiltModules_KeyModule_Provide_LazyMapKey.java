package com.alnezo.vozvn.viewmodels;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ThreadViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The String key for the @LazyClassKey binding of {@link ThreadViewModel}.
   */
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.ThreadViewModel";

  // Typed reference keeps ThreadViewModel tied to the string key above.
  static ThreadViewModel keepFieldType;
}
