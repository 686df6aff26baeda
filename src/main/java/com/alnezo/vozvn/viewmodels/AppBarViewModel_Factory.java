/*
 * Creates AppBarViewModel objects from three providers: one for the crawl data source, one for the
 * login DAO and one for a Context. get pulls one value from each provider in that order and passes
 * them to newInstance, which calls the constructor. Each get therefore yields a new view model,
 * built from whatever the providers return at that moment.
 */
package com.alnezo.vozvn.viewmodels;

import android.content.Context;

import com.alnezo.vozvn.data.db.LoginDao;
import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppBarViewModel_Factory implements Factory<AppBarViewModel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<LoginDao> loginDaoProvider;

  private final Provider<Context> contextProvider;

  public AppBarViewModel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<LoginDao> loginDaoProvider, Provider<Context> contextProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.loginDaoProvider = loginDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppBarViewModel get() {
    return newInstance(crawlDataSourceProvider.get(), loginDaoProvider.get(), contextProvider.get());
  }

  public static AppBarViewModel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<LoginDao> loginDaoProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Each javax.inject provider is wrapped separately. Argument order must match the
    // constructor's order: crawl source, login DAO, then context.
    return new AppBarViewModel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(loginDaoProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static AppBarViewModel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider, Provider<LoginDao> loginDaoProvider,
      Provider<Context> contextProvider) {
    return new AppBarViewModel_Factory(crawlDataSourceProvider, loginDaoProvider, contextProvider);
  }

  public static AppBarViewModel newInstance(CrawlDataSource crawlDataSource, LoginDao loginDao,
      Context context) {
    // A plain constructor call, with no null checks on the three arguments.
    return new AppBarViewModel(crawlDataSource, loginDao, context);
  }
}
