/*
 * Builds InboxViewModel objects from two providers, one for the crawl data source and one for the
 * app bar view model. Each get reads both in that order and forwards them to newInstance, which
 * calls the constructor, so no object is kept between calls.
 */
package com.alnezo.vozvn.viewmodels;

import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class InboxViewModel_Factory implements Factory<InboxViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public InboxViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  @Override
  public InboxViewModel get() {
    return newInstance(crawlDataSourceProvider.get(), appBarViewModelProvider.get());
  }

  public static InboxViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    // Both javax.inject providers are wrapped with Providers.asDaggerProvider before they reach
    // the constructor.
    return new InboxViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(appBarViewModelProvider));
  }

  public static InboxViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new InboxViewModel_Factory(crawlDataSourceProvider, appBarViewModelProvider);
  }

  public static InboxViewModel newInstance(CrawlDataSource crawlDataSource,
      AppBarViewModel appBarViewModel) {
    // Usable without a factory when both dependencies are already at hand.
    return new InboxViewModel(crawlDataSource, appBarViewModel);
  }
}
