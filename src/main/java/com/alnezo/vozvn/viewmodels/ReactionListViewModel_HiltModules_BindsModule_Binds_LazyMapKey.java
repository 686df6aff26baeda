package com.alnezo.vozvn.viewmodels;

/**
 * Holds the class name used as the lazy map key for ReactionListViewModel.
 */
public final class ReactionListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static ReactionListViewModel keepFieldType;

    /**
     * Must equal ReactionListViewModel's fully qualified name to act as its key.
     */
    public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.ReactionListViewModel";

}
