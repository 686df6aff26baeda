package com.alnezo.vozvn.viewmodels;

/**
 * Holds the class name used as the lazy map key for InboxViewModel.
 */
public final class InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static InboxViewModel keepFieldType;

    /**
     * Must equal InboxViewModel's fully qualified name to act as its key.
     */
    public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.InboxViewModel";

}
