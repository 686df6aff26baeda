package com.alnezo.vozvn.viewmodels;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The String key for the @LazyClassKey binding of {@link SearchViewModel}.
   */
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.SearchViewModel";

  // Typed reference keeps SearchViewModel tied to the string key above, so the class is not
  // dropped while only its name is used.
  static SearchViewModel keepFieldType;
}
