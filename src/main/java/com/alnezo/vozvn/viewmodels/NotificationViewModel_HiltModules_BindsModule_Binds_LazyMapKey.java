package com.alnezo.vozvn.viewmodels;

/**
 * Holds the class name used as the lazy map key for NotificationViewModel.
 */
public final class NotificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
    static NotificationViewModel keepFieldType;

    /**
     * Must equal NotificationViewModel's fully qualified name to act as its key.
     */
    public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.NotificationViewModel";

}
