/*
 * Room database that hands out the DAOs for emoji lists, emoji sources, history and logins.
 */
package com.alnezo.vozvn.data.db

import androidx.room.RoomDatabase

abstract class VozDatabase : RoomDatabase() {
  abstract fun getEmojiList(): EmojiListDao

  abstract fun getEmojiSource(): EmojiSourceDao

  abstract fun getHistory(): HistoryDao

  abstract fun getLogin(): LoginDao
}
