/*
 * Declares the hook that a component calls to inject fields into MainActivity.
 */
package com.alnezo.vozvn.activity;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
