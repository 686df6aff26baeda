/*
 * Creates ReactionListViewModel for Dagger from a CrawlDataSource provider and an AppBarViewModel
 * provider. get() draws one value from each and hands them to newInstance in constructor order.
 * The two create overloads differ only in the provider interface they accept.
 */
package com.alnezo.vozvn.viewmodels;

import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ReactionListViewModel_Factory implements Factory<ReactionListViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public ReactionListViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  @Override
  public ReactionListViewModel get() {
    // Each call builds a fresh ViewModel, fetching the CrawlDataSource before the AppBarViewModel.
    return newInstance(crawlDataSourceProvider.get(), appBarViewModelProvider.get());
  }

  public static ReactionListViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    // Converts the javax.inject providers with Providers.asDaggerProvider before storing them.
    return new ReactionListViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(appBarViewModelProvider));
  }

  public static ReactionListViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new ReactionListViewModel_Factory(crawlDataSourceProvider, appBarViewModelProvider);
  }

  public static ReactionListViewModel newInstance(CrawlDataSource crawlDataSource,
      AppBarViewModel appBarViewModel) {
    // Static, so code holding both dependencies can construct the ViewModel without a factory.
    return new ReactionListViewModel(crawlDataSource, appBarViewModel);
  }
}
