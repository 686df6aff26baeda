/*
 * Supplies VozDatabase by passing the context from its provider to DatabaseModule.provideDatabase
 * each time get() is called. The two create overloads accept either a javax.inject Provider, which
 * is converted, or a Dagger Provider.
 */
package com.alnezo.vozvn.di;

import android.content.Context;

import com.alnezo.vozvn.data.db.VozDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Supplies VozDatabase by handing the application context to DatabaseModule.
 */
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<VozDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VozDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static VozDatabase provideDatabase(Context context) {
    // Throws if the module returns null, so a missing database fails here rather than where it is
    // used.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
