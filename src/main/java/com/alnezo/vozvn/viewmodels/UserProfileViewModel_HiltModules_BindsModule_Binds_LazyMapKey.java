package com.alnezo.vozvn.viewmodels;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The String key for the @LazyClassKey binding of {@link UserProfileViewModel}.
   */
  @SuppressWarnings("unused")
  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.UserProfileViewModel";

  // Typed reference keeps UserProfileViewModel tied to the string key above.
  static UserProfileViewModel keepFieldType;
}
