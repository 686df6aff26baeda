package com.alnezo.vozvn.viewmodels;

/**
 * Holds the class name used as the lazy map key for LoggedSettingViewmodel.
 */
public final class LoggedSettingViewmodel_HiltModules_BindsModule_Binds_LazyMapKey {
    static LoggedSettingViewmodel keepFieldType;

    /**
     * Must equal LoggedSettingViewmodel's fully qualified name to act as its key.
     */
    public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.LoggedSettingViewmodel";

}
