/*
 * Builds HomeScreenViewModel objects from a CrawlDataSource provider and an AppBarViewModel
 * provider. get reads both providers on every call and passes the results to newInstance. The
 * AppBarViewModel it receives is whatever that provider returns at the time of the call.
 */
package com.alnezo.vozvn.viewmodels;

import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HomeScreenViewModel_Factory implements Factory<HomeScreenViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public HomeScreenViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  @Override
  public HomeScreenViewModel get() {
    return newInstance(crawlDataSourceProvider.get(), appBarViewModelProvider.get());
  }

  public static HomeScreenViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    // The javax.inject overload converts both providers to Dagger's Provider type, then follows
    // the same constructor path as the other create.
    return new HomeScreenViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(appBarViewModelProvider));
  }

  public static HomeScreenViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new HomeScreenViewModel_Factory(crawlDataSourceProvider, appBarViewModelProvider);
  }

  public static HomeScreenViewModel newInstance(CrawlDataSource crawlDataSource,
      AppBarViewModel appBarViewModel) {
    // A direct constructor call, with the crawl source first and the app bar model second.
    return new HomeScreenViewModel(crawlDataSource, appBarViewModel);
  }
}
