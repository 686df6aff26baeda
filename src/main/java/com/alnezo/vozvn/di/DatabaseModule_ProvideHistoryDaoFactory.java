/*
 * Supplies the HistoryDao. On every get it pulls VozDatabase from its provider and hands it to
 * provideHistoryDao on the DatabaseModule singleton.
 */
package com.alnezo.vozvn.di;

import com.alnezo.vozvn.data.db.HistoryDao;
import com.alnezo.vozvn.data.db.VozDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DatabaseModule_ProvideHistoryDaoFactory implements Factory<HistoryDao> {
  private final Provider<VozDatabase> databaseProvider;

  public DatabaseModule_ProvideHistoryDaoFactory(Provider<VozDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public HistoryDao get() {
    return provideHistoryDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideHistoryDaoFactory create(
      javax.inject.Provider<VozDatabase> databaseProvider) {
    // Converts a javax.inject provider to Dagger's Provider type so the single constructor serves
    // both overloads.
    return new DatabaseModule_ProvideHistoryDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static DatabaseModule_ProvideHistoryDaoFactory create(
      Provider<VozDatabase> databaseProvider) {
    return new DatabaseModule_ProvideHistoryDaoFactory(databaseProvider);
  }

  public static HistoryDao provideHistoryDao(VozDatabase database) {
    // checkNotNullFromProvides rejects a null result from the module with an exception, so a
    // missing DAO fails here instead of at first use.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideHistoryDao(database));
  }
}
