/*
 * Creates PostArticleViewmodel for Dagger from providers of a CrawlDataSource, an EmojiSourceDao
 * and a SavedStateHandle. get() takes one value from each provider and passes them to newInstance,
 * whose argument order must follow the ViewModel constructor. Both create overloads build the same
 * factory; the javax.inject one adapts its providers first.
 */
package com.alnezo.vozvn.viewmodels;

import androidx.lifecycle.SavedStateHandle;

import com.alnezo.vozvn.data.db.EmojiSourceDao;
import com.alnezo.vozvn.data.repositories.CrawlDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PostArticleViewmodel_Factory implements Factory<PostArticleViewmodel> {
  private final Provider<CrawlDataSource> crawlDataSourceProvider;

  private final Provider<EmojiSourceDao> emojiSourceDaoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PostArticleViewmodel_Factory(Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<EmojiSourceDao> emojiSourceDaoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.crawlDataSourceProvider = crawlDataSourceProvider;
    this.emojiSourceDaoProvider = emojiSourceDaoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PostArticleViewmodel get() {
    // Each call yields a new ViewModel, with dependencies fetched in this order: crawl source,
    // DAO, then saved-state handle.
    return newInstance(crawlDataSourceProvider.get(), emojiSourceDaoProvider.get(), savedStateHandleProvider.get());
  }

  public static PostArticleViewmodel_Factory create(
      javax.inject.Provider<CrawlDataSource> crawlDataSourceProvider,
      javax.inject.Provider<EmojiSourceDao> emojiSourceDaoProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider) {
    // Wraps every javax.inject.Provider with Providers.asDaggerProvider, so the constructor
    // receives only Dagger Provider types.
    return new PostArticleViewmodel_Factory(Providers.asDaggerProvider(crawlDataSourceProvider), Providers.asDaggerProvider(emojiSourceDaoProvider), Providers.asDaggerProvider(savedStateHandleProvider));
  }

  public static PostArticleViewmodel_Factory create(
      Provider<CrawlDataSource> crawlDataSourceProvider,
      Provider<EmojiSourceDao> emojiSourceDaoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PostArticleViewmodel_Factory(crawlDataSourceProvider, emojiSourceDaoProvider, savedStateHandleProvider);
  }

  public static PostArticleViewmodel newInstance(CrawlDataSource crawlDataSource,
      EmojiSourceDao emojiSourceDao, SavedStateHandle savedStateHandle) {
    // Static, so callers already holding the three dependencies can build the ViewModel without a
    // factory instance.
    return new PostArticleViewmodel(crawlDataSource, emojiSourceDao, savedStateHandle);
  }
}
