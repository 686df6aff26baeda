package com.alnezo.vozvn.viewmodels;

/**
 * Holds the class name used as the lazy map key for SearchViewModel.
 */
public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static SearchViewModel keepFieldType;

    /**
     * Must equal SearchViewModel's fully qualified name to act as its key.
     */
    public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.SearchViewModel";

}
