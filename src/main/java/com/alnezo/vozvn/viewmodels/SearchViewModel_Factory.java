/*
 * Creates SearchViewModel for Dagger from providers of a CrawlDataSource, a SavedStateHandle and
 * an AppBarViewModel. get() takes one value from each provider and passes them to newInstance,
 * whose parameter order must match the ViewModel constructor. Both create overloads yield the same
 * factory; the javax.inject one adapts its providers first.
 */
package com.alnezo.vozvn.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public SearchViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  @Override
  public SearchViewModel get() {
    // Every call constructs a separate ViewModel, resolving the crawl source, then the saved-state
    // handle, then the app bar ViewModel.
    return newInstance(crawlDataSourceProvider.get(), savedStateHandleProvider.get(), appBarViewModelProvider.get());
  }

  public static SearchViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    // Wraps each javax.inject.Provider via Providers.asDaggerProvider, so the stored fields are
    // always Dagger Provider types.
    return new SearchViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(appBarViewModelProvider));
  }

  public static SearchViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new SearchViewModel_Factory(crawlDataSourceProvider, savedStateHandleProvider, appBarViewModelProvider);
  }

  public static SearchViewModel newInstance(CrawlDataSource crawlDataSource,
      SavedStateHandle savedStateHandle, AppBarViewModel appBarViewModel) {
    // Static, so callers already holding all three dependencies can build the ViewModel without a
    // factory instance.
    return new SearchViewModel(crawlDataSource, savedStateHandle, appBarViewModel);
  }
}
