/*
 * Builds CrawlDataSource objects from a Context that a provider supplies. get reads the provider
 * on every call and passes the Context to newInstance, which only calls the constructor, so each
 * get returns a new object.
 */
package com.alnezo.vozvn.data.repositories;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CrawlDataSource_Factory implements Factory<CrawlDataSource> {
  private final Provider<Context> contextProvider;

  public CrawlDataSource_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CrawlDataSource get() {
    return newInstance(contextProvider.get());
  }

  public static CrawlDataSource_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new CrawlDataSource_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static CrawlDataSource_Factory create(Provider<Context> contextProvider) {
    return new CrawlDataSource_Factory(contextProvider);
  }

  /**
   * Static, so a caller that already holds a Context can build the object without a factory
   * instance.
   */
  public static CrawlDataSource newInstance(Context context) {
    return new CrawlDataSource(context);
  }
}
