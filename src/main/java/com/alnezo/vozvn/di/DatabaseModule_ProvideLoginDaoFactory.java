/*
 * Supplies the LoginDao. Each get fetches VozDatabase from the stored provider and passes it to
 * provideLoginDao on the DatabaseModule singleton.
 */
package com.alnezo.vozvn.di;

import com.alnezo.vozvn.data.db.LoginDao;
import com.alnezo.vozvn.data.db.VozDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DatabaseModule_ProvideLoginDaoFactory implements Factory<LoginDao> {
  private final Provider<VozDatabase> databaseProvider;

  public DatabaseModule_ProvideLoginDaoFactory(Provider<VozDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LoginDao get() {
    return provideLoginDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideLoginDaoFactory create(
      javax.inject.Provider<VozDatabase> databaseProvider) {
    // Accepts a javax.inject provider and wraps it so that it fits the Dagger provider field.
    return new DatabaseModule_ProvideLoginDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static DatabaseModule_ProvideLoginDaoFactory create(
      Provider<VozDatabase> databaseProvider) {
    return new DatabaseModule_ProvideLoginDaoFactory(databaseProvider);
  }

  public static LoginDao provideLoginDao(VozDatabase database) {
    // Throws if the module hands back null, so every LoginDao returned from here is non-null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideLoginDao(database));
  }
}
