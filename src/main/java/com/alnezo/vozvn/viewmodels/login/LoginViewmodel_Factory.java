/*
 * Builds LoginViewmodel instances for dependency injection from four providers: an app-bar view
 * model, a crawl data source, a login DAO and a Context. A factory is made once through one of the
 * create methods. Each later get call asks every provider for a value and passes the values to
 * newInstance, which calls the constructor.
 */
package com.alnezo.vozvn.viewmodels.login;

import android.content.Context;

import com.alnezo.vozvn.data.db.LoginDao;
import com.alnezo.vozvn.data.repositories.CrawlDataSource;
import com.alnezo.vozvn.viewmodels.AppBarViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LoginViewmodel_Factory implements Factory<LoginViewmodel> {
  private final Provider<AppBarViewModel> appBarViewModelProvider;

  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<LoginDao> loginDaoProvider;

  private final Provider<Context> contextProvider;

  public LoginViewmodel_Factory(Provider<AppBarViewModel> appBarViewModelProvider,
      Provider<CrawlDataSource> crawlDataSourceProvider, Provider<LoginDao> loginDaoProvider,
      Provider<Context> contextProvider) {
    this.appBarViewModelProvider = appBarViewModelProvider;
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.loginDaoProvider = loginDaoProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Asks the providers in constructor-argument order on every call, so each call builds a new
   * LoginViewmodel and nothing is cached here.
   */
  @Override
  public LoginViewmodel get() {
    return newInstance(appBarViewModelProvider.get(), crawlDataSourceProvider.get(), loginDaoProvider.get(), contextProvider.get());
  }

  /**
   * Accepts javax.inject providers and adapts each one through Providers.asDaggerProvider, so the
   * fields all hold Dagger providers.
   */
  public static LoginViewmodel_Factory create(
      javax.inject.Provider<AppBarViewModel> appBarViewModelProvider,
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<LoginDao> loginDaoProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new LoginViewmodel_Factory(Providers.asDaggerProvider(appBarViewModelProvider), Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(loginDaoProvider), Providers.asDaggerProvider(contextProvider));
  }

  /**
   * Overload for providers that are already Dagger providers; they are stored as given.
   */
  public static LoginViewmodel_Factory create(
      Provider<AppBarViewModel> appBarViewModelProvider,
      Provider<CrawlDataSource> crawlDataSourceProvider, Provider<LoginDao> loginDaoProvider,
      Provider<Context> contextProvider) {
    return new LoginViewmodel_Factory(appBarViewModelProvider, crawlDataSourceProvider, loginDaoProvider, contextProvider);
  }

  /**
   * Static, so callers that already hold the dependencies can build the view model without any
   * providers.
   */
  public static LoginViewmodel newInstance(AppBarViewModel appBarViewModel,
      CrawlDataSource crawlDataSource, LoginDao loginDao, Context context) {
    return new LoginViewmodel(appBarViewModel, crawlDataSource, loginDao, context);
  }
}
