/*
 * Implements EmojiListDao on a RoomDatabase by running each call through performSuspending, which
 * hands the block a connection. Two EntityInsertAdapter objects are built once in init. They bind
 * the same six columns in the same order and differ only in their conflict clause: ABORT backs
 * addEmoji and REPLACE backs addEmojis. deleteBySourceId prepares its own statement, binds the
 * source id and executes it once.
 */
package com.alnezo.vozvn.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.alnezo.vozvn.data.models.emoji.EmojiListModel

import kotlin.reflect.KClass

@Suppress("ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
public class EmojiListDao_Impl(
  __db: RoomDatabase,
) : EmojiListDao {
  private val __db: RoomDatabase

  private val __emojiListInsertAdapter: EntityInsertAdapter<EmojiListModel>

  private val __emojiListReplaceAdapter: EntityInsertAdapter<EmojiListModel>
  init {
    this.__db = __db
    this.__emojiListInsertAdapter = object : EntityInsertAdapter<EmojiListModel>() {
      // nullif(?, 0) stores NULL instead of an id of 0, which leaves the key for the database to
      // assign. An entity with id 0 gets a new key, while one with id 5 is written with key 5.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `EMOJI_BODY` (`id`,`emojiURL`,`emojiALT`,`emojiName`,`unicode`,`sourceID`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Parameter indexes 1 to 6 must follow the column order in createQuery. Null strings go
      // through bindNull because bindText takes a non-null value.
      protected override fun bind(statement: SQLiteStatement, entity: EmojiListModel) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpEmojiURL: String? = entity.emojiURL
        if (_tmpEmojiURL == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpEmojiURL)
        }
        val _tmpEmojiALT: String? = entity.emojiALT
        if (_tmpEmojiALT == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEmojiALT)
        }
        val _tmpEmojiName: String? = entity.emojiName
        if (_tmpEmojiName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEmojiName)
        }
        val _tmpUnicode: String? = entity.unicode
        if (_tmpUnicode == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpUnicode)
        }
        statement.bindLong(6, entity.sourceID.toLong())
      }
    }
    this.__emojiListReplaceAdapter = object : EntityInsertAdapter<EmojiListModel>() {
      // Same statement and binding as the insert adapter. The only difference is that a row whose
      // key already exists is replaced instead of making the insert fail.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `EMOJI_BODY` (`id`,`emojiURL`,`emojiALT`,`emojiName`,`unicode`,`sourceID`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EmojiListModel) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpEmojiURL: String? = entity.emojiURL
        if (_tmpEmojiURL == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpEmojiURL)
        }
        val _tmpEmojiALT: String? = entity.emojiALT
        if (_tmpEmojiALT == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpEmojiALT)
        }
        val _tmpEmojiName: String? = entity.emojiName
        if (_tmpEmojiName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEmojiName)
        }
        val _tmpUnicode: String? = entity.unicode
        if (_tmpUnicode == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpUnicode)
        }
        statement.bindLong(6, entity.sourceID.toLong())
      }
    }
  }

  /**
   * The flags false and true request a writable connection run in a transaction. insertAndReturnId
   * yields the new row id, and an ABORT conflict surfaces as an exception.
   */
  public override suspend fun addEmoji(data: EmojiListModel): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __emojiListInsertAdapter.insertAndReturnId(_connection, data)
    _result
  }

  /**
   * The whole list is written inside one transaction. With REPLACE, an existing id overwrites its
   * row instead of stopping the batch.
   */
  public override suspend fun addEmojis(data: List<EmojiListModel>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __emojiListReplaceAdapter.insert(_connection, data)
  }

  public override suspend fun deleteBySourceId(sourceId: Int): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM EMOJI_BODY WHERE sourceID = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, sourceId.toLong())
      // A single step runs the DELETE. The use block closes the statement afterwards.
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No TypeConverter classes are needed, because every bound value is a plain Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
