/*
 * Builds UserProfileViewModel instances for Dagger from a CrawlDataSource provider and an
 * AppBarViewModel provider. Either create overload stores the two providers, and each get call
 * then pulls a value from both and hands them to newInstance, which runs the constructor.
 */
package com.alnezo.vozvn.viewmodels;

import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserProfileViewModel_Factory implements Factory<UserProfileViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<AppBarViewModel> appBarViewModelProvider;

  public UserProfileViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.appBarViewModelProvider = appBarViewModelProvider;
  }

  @Override
  public UserProfileViewModel get() {
    // Both providers are asked again on every call and a new view model is built each time, so
    // whether the dependencies are shared depends only on those providers.
    return newInstance(crawlDataSourceProvider.get(), appBarViewModelProvider.get());
  }

  public static UserProfileViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider) {
    // Each javax.inject provider is wrapped so that the factory always stores Dagger's own
    // Provider type, whichever overload is used.
    return new UserProfileViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(appBarViewModelProvider));
  }

  public static UserProfileViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<AppBarViewModel> appBarViewModelProvider) {
    return new UserProfileViewModel_Factory(crawlDataSourceProvider, appBarViewModelProvider);
  }

  public static UserProfileViewModel newInstance(CrawlDataSource crawlDataSource,
      AppBarViewModel appBarViewModel) {
    return new UserProfileViewModel(crawlDataSource, appBarViewModel);
  }
}
