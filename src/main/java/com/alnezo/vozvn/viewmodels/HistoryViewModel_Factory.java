/*
 * Builds HistoryViewModel objects from a CrawlDataSource provider and a HistoryDao provider. Each
 * get reads both providers, crawl source first, and hands the values to newInstance. newInstance
 * calls the constructor directly, so no instance is cached here.
 */
package com.alnezo.vozvn.viewmodels;

import com.alnezo.vozvn.data.db.HistoryDao;
import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<HistoryDao> historyDaoProvider;

  public HistoryViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<HistoryDao> historyDaoProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.historyDaoProvider = historyDaoProvider;
  }

  @Override
  public HistoryViewModel get() {
    return newInstance(crawlDataSourceProvider.get(), historyDaoProvider.get());
  }

  public static HistoryViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<HistoryDao> historyDaoProvider) {
    // The overload for javax.inject providers. Each one is wrapped with Providers.asDaggerProvider
    // before it reaches the same constructor as the other create.
    return new HistoryViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(historyDaoProvider));
  }

  public static HistoryViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<HistoryDao> historyDaoProvider) {
    return new HistoryViewModel_Factory(crawlDataSourceProvider, historyDaoProvider);
  }

  public static HistoryViewModel newInstance(CrawlDataSource crawlDataSource, HistoryDao historyDao) {
    // A static entry point, so a view model can be built from values already at hand, without any
    // provider.
    return new HistoryViewModel(crawlDataSource, historyDao);
  }
}
