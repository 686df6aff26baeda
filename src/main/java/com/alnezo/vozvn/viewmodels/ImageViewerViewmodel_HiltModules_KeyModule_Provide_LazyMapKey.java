/*
 * Keeps ImageViewerViewmodel's class name as the string form of the KeyModule map key.
 */
package com.alnezo.vozvn.viewmodels;

public final class ImageViewerViewmodel_HiltModules_KeyModule_Provide_LazyMapKey {

  static ImageViewerViewmodel keepFieldType;

  public static String lazyClassKeyName = "com.alnezo.vozvn.viewmodels.ImageViewerViewmodel";

}
