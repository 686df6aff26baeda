/*
 * Creates EmojiViewmodel instances from providers of a Context, an emoji source DAO and an emoji
 * list DAO. A factory is built once through create. Every get call then resolves all three
 * providers and hands the values to newInstance, which calls the constructor.
 */
package com.alnezo.vozvn.viewmodels.settings;

import android.content.Context;

import com.alnezo.vozvn.data.db.EmojiListDao;
import com.alnezo.vozvn.data.db.EmojiSourceDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class EmojiViewmodel_Factory implements Factory<EmojiViewmodel> {
  private final Provider<Context> contextProvider;

  private final Provider<EmojiSourceDao> emojiSourceDaoProvider;

  private final Provider<EmojiListDao> emojiListDaoProvider;

  public EmojiViewmodel_Factory(Provider<Context> contextProvider,
      Provider<EmojiSourceDao> emojiSourceDaoProvider,
      Provider<EmojiListDao> emojiListDaoProvider) {
    this.contextProvider = contextProvider;
    this.emojiSourceDaoProvider = emojiSourceDaoProvider;
    this.emojiListDaoProvider = emojiListDaoProvider;
  }

  /**
   * Resolves the providers in constructor order and builds a new EmojiViewmodel on each call.
   */
  @Override
  public EmojiViewmodel get() {
    return newInstance(contextProvider.get(), emojiSourceDaoProvider.get(), emojiListDaoProvider.get());
  }

  /**
   * Adapts javax.inject providers with Providers.asDaggerProvider before storing them.
   */
  public static EmojiViewmodel_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<EmojiSourceDao> emojiSourceDaoProvider,
      javax.inject.Provider<EmojiListDao> emojiListDaoProvider) {
    return new EmojiViewmodel_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(emojiSourceDaoProvider), Providers.asDaggerProvider(emojiListDaoProvider));
  }

  /**
   * Takes Dagger providers and stores them as given.
   */
  public static EmojiViewmodel_Factory create(Provider<Context> contextProvider,
      Provider<EmojiSourceDao> emojiSourceDaoProvider,
      Provider<EmojiListDao> emojiListDaoProvider) {
    return new EmojiViewmodel_Factory(contextProvider, emojiSourceDaoProvider, emojiListDaoProvider);
  }

  /**
   * Direct construction path for callers that already have the dependencies.
   */
  public static EmojiViewmodel newInstance(Context context, EmojiSourceDao emojiSourceDao,
      EmojiListDao emojiListDao) {
    return new EmojiViewmodel(context, emojiSourceDao, emojiListDao);
  }
}
