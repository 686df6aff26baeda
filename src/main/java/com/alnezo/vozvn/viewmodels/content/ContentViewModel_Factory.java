/*
 * Builds ContentViewModel instances for Dagger from four providers: the crawl data source, the app
 * bar view model, the history DAO and a SavedStateHandle. Either create overload stores the
 * providers. Each get call then pulls one value from every provider and hands all four to
 * newInstance, which runs the constructor. Static newInstance also lets callers build the view
 * model from values they already hold.
 */
package com.alnezo.vozvn.viewmodels.content;

import androidx.lifecycle.SavedStateHandle;

import com.alnezo.vozvn.data.db.HistoryDao;
import com.alnezo.vozvn.data.repositories.CrawlDataSource;
import com.alnezo.vozvn.viewmodels.AppBarViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContentViewModel_Factory implements Factory<ContentViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<AppBarViewModel> appBarViewModelProvider;

  private final Provider<HistoryDao> historyDaoProvider;

  // This supplies the saved state handle, passed as the fourth constructor argument. The argument
  // order in get and newInstance must match the constructor: data source, app bar, history DAO,
  // saved state.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ContentViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider, Provider<HistoryDao> historyDaoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.appBarViewModelProvider = appBarViewModelProvider;
    this.historyDaoProvider = historyDaoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ContentViewModel get() {
    // All four providers are asked again on every call and a new view model is built each time, so
    // whether the data source, app bar model or DAO are shared depends only on their providers.
    return newInstance(crawlDataSourceProvider.get(), appBarViewModelProvider.get(), historyDaoProvider.get(), savedStateHandleProvider.get());
  }

  public static ContentViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider,
      javax.inject.Provider<HistoryDao> historyDaoProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider) {
    // Each javax.inject provider is wrapped so that the factory always stores Dagger's own
    // Provider type, keeping the same four-argument order.
    return new ContentViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(appBarViewModelProvider), Providers.asDaggerProvider(historyDaoProvider), Providers.asDaggerProvider(savedStateHandleProvider));
  }

  public static ContentViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider, Provider<HistoryDao> historyDaoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ContentViewModel_Factory(crawlDataSourceProvider, appBarViewModelProvider, historyDaoProvider, savedStateHandleProvider);
  }

  public static ContentViewModel newInstance(CrawlDataSource crawlDataSource,
      AppBarViewModel appBarViewModel, HistoryDao historyDao, SavedStateHandle savedStateHandle) {
    return new ContentViewModel(crawlDataSource, appBarViewModel, historyDao, savedStateHandle);
  }
}
