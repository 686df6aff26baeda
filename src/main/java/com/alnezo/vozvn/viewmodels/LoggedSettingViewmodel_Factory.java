/*
 * Builds LoggedSettingViewmodel for Dagger from three providers: an AppBarViewModel, a
 * CrawlDataSource and a Context. get() takes one value from each provider and passes them to
 * newInstance, whose argument order must match the ViewModel constructor. Both create overloads
 * produce the same factory; the javax.inject one adapts its providers first.
 */
package com.alnezo.vozvn.viewmodels;

import android.content.Context;

import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LoggedSettingViewmodel_Factory implements Factory<LoggedSettingViewmodel> {
  private final Provider<AppBarViewModel> appBarViewModelProvider;

  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<Context> contextProvider;

  public LoggedSettingViewmodel_Factory(Provider<AppBarViewModel> appBarViewModelProvider,
      Provider<CrawlDataSource> crawlDataSourceProvider, Provider<Context> contextProvider) {
    this.appBarViewModelProvider = appBarViewModelProvider;
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoggedSettingViewmodel get() {
    // Providers are resolved in field order on every call, so each call builds a separate
    // ViewModel. Whether the dependencies themselves are shared depends on how they are bound.
    return newInstance(appBarViewModelProvider.get(), crawlDataSourceProvider.get(), contextProvider.get());
  }

  public static LoggedSettingViewmodel_Factory create(
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider,
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Wraps each javax.inject.Provider in Dagger's Provider type so callers holding the older
    // interface can still build this factory.
    return new LoggedSettingViewmodel_Factory(Providers.asDaggerProvider(appBarViewModelProvider), Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static LoggedSettingViewmodel_Factory create(
      Provider<AppBarViewModel> appBarViewModelProvider,
      Provider<CrawlDataSource> crawlDataSourceProvider, Provider<Context> contextProvider) {
    return new LoggedSettingViewmodel_Factory(appBarViewModelProvider, crawlDataSourceProvider, contextProvider);
  }

  public static LoggedSettingViewmodel newInstance(AppBarViewModel appBarViewModel,
      CrawlDataSource crawlDataSource, Context context) {
    return new LoggedSettingViewmodel(appBarViewModel, crawlDataSource, context);
  }
}
