/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. A single instance is built lazily by
 * the holder class on the first create() call and then reused. get() boxes the true that provide()
 * returns.
 */
package com.alnezo.vozvn.viewmodels;

import dagger.internal.Factory;

public final class PostArticleViewmodel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PostArticleViewmodel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PostArticleViewmodel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PostArticleViewmodel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PostArticleViewmodel_HiltModules_KeyModule_ProvideFactory();
  }
}
