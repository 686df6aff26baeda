/*
 * Supplies the EmojiSourceDao. Each get reads VozDatabase from the stored provider and forwards it
 * to provideEmojiSource on the DatabaseModule singleton.
 */
package com.alnezo.vozvn.di;

import com.alnezo.vozvn.data.db.EmojiSourceDao;
import com.alnezo.vozvn.data.db.VozDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DatabaseModule_ProvideEmojiSourceFactory implements Factory<EmojiSourceDao> {
  private final Provider<VozDatabase> databaseProvider;

  public DatabaseModule_ProvideEmojiSourceFactory(Provider<VozDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EmojiSourceDao get() {
    return provideEmojiSource(databaseProvider.get());
  }

  public static DatabaseModule_ProvideEmojiSourceFactory create(
      javax.inject.Provider<VozDatabase> databaseProvider) {
    // The javax.inject overload wraps its provider with Providers.asDaggerProvider, then builds
    // the factory exactly as the other create does.
    return new DatabaseModule_ProvideEmojiSourceFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static DatabaseModule_ProvideEmojiSourceFactory create(
      Provider<VozDatabase> databaseProvider) {
    return new DatabaseModule_ProvideEmojiSourceFactory(databaseProvider);
  }

  public static EmojiSourceDao provideEmojiSource(VozDatabase database) {
    // A null return from the module method throws at this point, so callers never receive a null
    // EmojiSourceDao.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEmojiSource(database));
  }
}
