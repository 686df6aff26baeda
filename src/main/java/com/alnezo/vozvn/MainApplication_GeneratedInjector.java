/*
 * Lets the root component inject the fields of MainApplication.
 */
package com.alnezo.vozvn;

public interface MainApplication_GeneratedInjector {
  void injectMainApplication(MainApplication mainApplication);
}
