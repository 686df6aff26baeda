package com.alnezo.vozvn.viewmodels;

/**
 * Holds the class name used as the lazy map key for PostArticleViewmodel.
 */
public final class PostArticleViewmodel_HiltModules_BindsModule_Binds_LazyMapKey {
    static PostArticleViewmodel keepFieldType;

    /**
     * Must equal PostArticleViewmodel's fully qualified name to act as its key.
     */
    public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.PostArticleViewmodel";

}
