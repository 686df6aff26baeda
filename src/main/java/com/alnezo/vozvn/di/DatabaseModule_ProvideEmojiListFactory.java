/*
 * Supplies the EmojiListDao. On each get it fetches VozDatabase from its provider and passes it to
 * provideEmojiList on the DatabaseModule singleton.
 */
package com.alnezo.vozvn.di;

import com.alnezo.vozvn.data.db.EmojiListDao;
import com.alnezo.vozvn.data.db.VozDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DatabaseModule_ProvideEmojiListFactory implements Factory<EmojiListDao> {
  private final Provider<VozDatabase> databaseProvider;

  public DatabaseModule_ProvideEmojiListFactory(Provider<VozDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public EmojiListDao get() {
    return provideEmojiList(databaseProvider.get());
  }

  public static DatabaseModule_ProvideEmojiListFactory create(
      javax.inject.Provider<VozDatabase> databaseProvider) {
    // Adapts a javax.inject provider to the Dagger provider type that the constructor takes.
    return new DatabaseModule_ProvideEmojiListFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static DatabaseModule_ProvideEmojiListFactory create(
      Provider<VozDatabase> databaseProvider) {
    return new DatabaseModule_ProvideEmojiListFactory(databaseProvider);
  }

  public static EmojiListDao provideEmojiList(VozDatabase database) {
    // checkNotNullFromProvides throws if the module method returns null, so a null DAO fails here
    // rather than later where it is used.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEmojiList(database));
  }
}
