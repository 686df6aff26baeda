/*
 * Reads and writes EmojiSourceModel rows in the EMOJI_HEADER table through Room, and attaches each
 * header's EMOJI_BODY rows as lists of EmojiListModel. Writes go through two adapters built in
 * init that bind the ten model fields in one fixed order, storing booleans as 1 or 0 and
 * lastUpdated as a timestamp from DateConverter. Plain reads decode each row the same way back
 * into a model and fail when lastUpdated comes back null. Reads that return EmojiSourceWithEmojis
 * make two passes over one statement: they collect header ids into a LongSparseArray, let the
 * private fetch helper fill each id's list from EMOJI_BODY, then rewind and build the results.
 * Every public method runs its work through performSuspending, which supplies the connection.
 */
package com.alnezo.vozvn.data.db

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.alnezo.vozvn.data.DateConverter
import com.alnezo.vozvn.data.models.emoji.EmojiListModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis
import java.util.Date
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName", "RedundantUnitReturnType")
public class EmojiSourceDao_Impl(
  __db: RoomDatabase,
) : EmojiSourceDao {
  /**
   * Database handed in by the constructor; every public method passes it to performSuspending to
   * get a connection for its block.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance shared by both adapters and all read paths, so lastUpdated is written
   * and read back with the same timestamp mapping.
   */
  private val __dateConverter: DateConverter = DateConverter()

  /**
   * Insert adapter used only by addEmojiSource; its bind order must match the column list in its
   * SQL.
   */
  private val __insertAdapterOfEmojiSourceModel: EntityInsertAdapter<EmojiSourceModel>

  /**
   * Update adapter used only by updateSource; it binds the same ten values plus the id again for
   * the WHERE clause.
   */
  private val __updateAdapterOfEmojiSourceModel:
      EntityDeleteOrUpdateAdapter<EmojiSourceModel>
  /**
   * The adapters are built here rather than at their declarations because their bind methods use
   * __dateConverter, which is set up first by its initializer.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfEmojiSourceModel = object : EntityInsertAdapter<EmojiSourceModel>() {
      // nullif(?, 0) binds NULL instead of an id of 0, so a model built with id 0 does not insert
      // the literal key 0. OR ABORT makes a constraint violation fail the statement instead of
      // replacing a row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `EMOJI_HEADER` (`id`,`isDefault`,`sourceURL`,`sourceName`,`imageHeader`,`emojiClassName`,`isUnicode`,`lastUpdated`,`version`,`isActive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered from 1 and follow the column list above: id, isDefault,
      // sourceURL, sourceName, imageHeader, emojiClassName, isUnicode, lastUpdated, version,
      // isActive.
      protected override fun bind(statement: SQLiteStatement, entity: EmojiSourceModel) {
        statement.bindLong(1, entity.id.toLong())
        // Booleans are stored as integers, true as 1 and false as 0; getActiveSources and
        // updateActive rely on this encoding when they compare or set isActive.
        val _tmp: Int = if (entity.isDefault) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        // sourceURL and emojiClassName are nullable and get an explicit bindNull, while sourceName
        // and imageHeader are bound as text without a null check.
        val _tmpSourceURL: String? = entity.sourceURL
        if (_tmpSourceURL == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpSourceURL)
        }
        statement.bindText(4, entity.sourceName)
        statement.bindText(5, entity.imageHeader)
        val _tmpEmojiClassName: String? = entity.emojiClassName
        if (_tmpEmojiClassName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmojiClassName)
        }
        val _tmp_1: Int = if (entity.isUnicode) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        // A null timestamp from the converter is stored as NULL, but every read path in this class
        // raises an error when it meets a NULL lastUpdated, so such a row cannot be read back.
        val _tmp_2: Long? = __dateConverter.dateToTimestamp(entity.lastUpdated)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_2)
        }
        statement.bindLong(9, entity.version.toLong())
        val _tmp_3: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_3.toLong())
      }
    }
    this.__updateAdapterOfEmojiSourceModel = object :
        EntityDeleteOrUpdateAdapter<EmojiSourceModel>() {
      // Every column, including id, is overwritten from the model, and the row to change is picked
      // by the model's id bound as the eleventh value; a model whose id matches no row changes
      // nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `EMOJI_HEADER` SET `id` = ?,`isDefault` = ?,`sourceURL` = ?,`sourceName` = ?,`imageHeader` = ?,`emojiClassName` = ?,`isUnicode` = ?,`lastUpdated` = ?,`version` = ?,`isActive` = ? WHERE `id` = ?"

      // Placeholders 1 to 10 follow the SET list in the same order as the insert adapter;
      // placeholder 11 feeds the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: EmojiSourceModel) {
        statement.bindLong(1, entity.id.toLong())
        val _tmp: Int = if (entity.isDefault) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmpSourceURL: String? = entity.sourceURL
        if (_tmpSourceURL == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpSourceURL)
        }
        statement.bindText(4, entity.sourceName)
        statement.bindText(5, entity.imageHeader)
        val _tmpEmojiClassName: String? = entity.emojiClassName
        if (_tmpEmojiClassName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmojiClassName)
        }
        val _tmp_1: Int = if (entity.isUnicode) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        val _tmp_2: Long? = __dateConverter.dateToTimestamp(entity.lastUpdated)
        if (_tmp_2 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_2)
        }
        statement.bindLong(9, entity.version.toLong())
        val _tmp_3: Int = if (entity.isActive) 1 else 0
        statement.bindLong(10, _tmp_3.toLong())
        // Same id as placeholder 1, so the row keeps its key and is found by it.
        statement.bindLong(11, entity.id.toLong())
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction and returns the row id that
   * insertAndReturnId reports for the new row.
   */
  public override suspend fun addEmojiSource(data: EmojiSourceModel): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfEmojiSourceModel.insertAndReturnId(_connection, data)
    _result
  }

  /**
   * Runs as a write in a transaction; the count of changed rows from handle is not returned, so
   * callers cannot tell whether a row matched.
   */
  public override suspend fun updateSource(source: EmojiSourceModel): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfEmojiSourceModel.handle(_connection, source)
  }

  /**
   * Read-only and outside a transaction, since one statement is enough. Only rows with isActive
   * stored as 1 are returned, in the order SQLite yields them; with no match the list is empty.
   */
  public override suspend fun getActiveSources(): List<EmojiSourceModel> = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM EMOJI_HEADER WHERE isActive = 1")
    try {
      // Column positions are looked up by name once before the loop, and getColumnIndexOrThrow
      // throws if any column is missing from the result.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
      val _columnIndexOfSourceURL: Int = getColumnIndexOrThrow(_stmt, "sourceURL")
      val _columnIndexOfSourceName: Int = getColumnIndexOrThrow(_stmt, "sourceName")
      val _columnIndexOfImageHeader: Int = getColumnIndexOrThrow(_stmt, "imageHeader")
      val _columnIndexOfEmojiClassName: Int = getColumnIndexOrThrow(_stmt, "emojiClassName")
      val _columnIndexOfIsUnicode: Int = getColumnIndexOrThrow(_stmt, "isUnicode")
      val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _result: MutableList<EmojiSourceModel> = mutableListOf()
      // Each step moves to the next row; the loop ends when step returns false, and close in
      // finally runs whether decoding succeeds or throws.
      while (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpIsDefault: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsDefault).toInt()
        // Any non-zero integer reads as true, so a stored 2 would also decode as true.
        _tmpIsDefault = _tmp != 0
        val _tmpSourceURL: String?
        if (_stmt.isNull(_columnIndexOfSourceURL)) {
          _tmpSourceURL = null
        } else {
          _tmpSourceURL = _stmt.getText(_columnIndexOfSourceURL)
        }
        val _tmpSourceName: String
        _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
        val _tmpImageHeader: String
        _tmpImageHeader = _stmt.getText(_columnIndexOfImageHeader)
        val _tmpEmojiClassName: String?
        if (_stmt.isNull(_columnIndexOfEmojiClassName)) {
          _tmpEmojiClassName = null
        } else {
          _tmpEmojiClassName = _stmt.getText(_columnIndexOfEmojiClassName)
        }
        val _tmpIsUnicode: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsUnicode).toInt()
        _tmpIsUnicode = _tmp_1 != 0
        val _tmpLastUpdated: Date
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfLastUpdated)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfLastUpdated)
        }
        // lastUpdated is required in the model, so a NULL column or a null result from
        // fromTimestamp aborts the whole read with an IllegalStateException instead of skipping
        // the row.
        val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpLastUpdated = _tmp_3
        }
        val _tmpVersion: Int
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpIsActive: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_4 != 0
        _result.add(EmojiSourceModel(_tmpId,_tmpIsDefault,_tmpSourceURL,_tmpSourceName,_tmpImageHeader,_tmpEmojiClassName,_tmpIsUnicode,_tmpLastUpdated,_tmpVersion,_tmpIsActive))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the first row whose sourceName equals the argument exactly, or null when none matches;
   * if several rows share the name, only the first one stepped is used.
   */
  public override suspend fun getSourceByName(sourceName: String): EmojiSourceModel? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM EMOJI_HEADER WHERE sourceName = ?")
    try {
      // The name is bound as a parameter before any step, so its text is never spliced into the
      // SQL.
      _stmt.bindText(1, sourceName)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
      val _columnIndexOfSourceURL: Int = getColumnIndexOrThrow(_stmt, "sourceURL")
      val _columnIndexOfSourceName: Int = getColumnIndexOrThrow(_stmt, "sourceName")
      val _columnIndexOfImageHeader: Int = getColumnIndexOrThrow(_stmt, "imageHeader")
      val _columnIndexOfEmojiClassName: Int = getColumnIndexOrThrow(_stmt, "emojiClassName")
      val _columnIndexOfIsUnicode: Int = getColumnIndexOrThrow(_stmt, "isUnicode")
      val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _result: EmojiSourceModel?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpIsDefault: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsDefault).toInt()
        _tmpIsDefault = _tmp != 0
        val _tmpSourceURL: String?
        if (_stmt.isNull(_columnIndexOfSourceURL)) {
          _tmpSourceURL = null
        } else {
          _tmpSourceURL = _stmt.getText(_columnIndexOfSourceURL)
        }
        val _tmpSourceName: String
        _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
        val _tmpImageHeader: String
        _tmpImageHeader = _stmt.getText(_columnIndexOfImageHeader)
        val _tmpEmojiClassName: String?
        if (_stmt.isNull(_columnIndexOfEmojiClassName)) {
          _tmpEmojiClassName = null
        } else {
          _tmpEmojiClassName = _stmt.getText(_columnIndexOfEmojiClassName)
        }
        val _tmpIsUnicode: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsUnicode).toInt()
        _tmpIsUnicode = _tmp_1 != 0
        val _tmpLastUpdated: Date
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfLastUpdated)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfLastUpdated)
        }
        val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpLastUpdated = _tmp_3
        }
        val _tmpVersion: Int
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpIsActive: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_4 != 0
        _result = EmojiSourceModel(_tmpId,_tmpIsDefault,_tmpSourceURL,_tmpSourceName,_tmpImageHeader,_tmpEmojiClassName,_tmpIsUnicode,_tmpLastUpdated,_tmpVersion,_tmpIsActive)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Read-only but inside a transaction, so the header query and the EMOJI_BODY fetch run within
   * one transaction. Throws when no header has this id instead of returning null.
   */
  public override suspend fun getSourceWithEmojis(sourceId: Int): EmojiSourceWithEmojis = performSuspending(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM EMOJI_HEADER WHERE id = ?")
    try {
      var _argIndex: Int = 1
      // Bindings survive the reset below, so the second pass over the statement uses the same id
      // without binding again.
      _stmt.bindLong(_argIndex, sourceId.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
      val _columnIndexOfSourceURL: Int = getColumnIndexOrThrow(_stmt, "sourceURL")
      val _columnIndexOfSourceName: Int = getColumnIndexOrThrow(_stmt, "sourceName")
      val _columnIndexOfImageHeader: Int = getColumnIndexOrThrow(_stmt, "imageHeader")
      val _columnIndexOfEmojiClassName: Int = getColumnIndexOrThrow(_stmt, "emojiClassName")
      val _columnIndexOfIsUnicode: Int = getColumnIndexOrThrow(_stmt, "isUnicode")
      val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      // Keys are header ids and values the lists that the fetch helper fills; an id with no emojis
      // keeps its empty list, so lookups during the second pass still find it.
      val _collectionEmojis: LongSparseArray<MutableList<EmojiListModel>> = LongSparseArray()
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_columnIndexOfId)
        // The containsKey check keeps one list per id, so repeated ids share a single list instead
        // of replacing one already placed.
        if (!_collectionEmojis.containsKey(_tmpKey)) {
          _collectionEmojis.put(_tmpKey, mutableListOf())
        }
      }
      // Rewinds the statement so the same header rows can be stepped again to build the models
      // once the emoji lists are filled.
      _stmt.reset()
      // Must run between the two passes: the first pass supplies the keys, and the second pass
      // reads the lists this call fills.
      __fetchRelationshipEMOJIBODYAscomAlnezoVozvnDataModelsEmojiEmojiListModel(_connection, _collectionEmojis)
      val _result: EmojiSourceWithEmojis
      // Only the first row is turned into a result; for example, id 5 with three EMOJI_BODY rows
      // whose sourceID is 5 yields the header plus a list of those three emojis.
      if (_stmt.step()) {
        val _tmpEmojiSource: EmojiSourceModel
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpIsDefault: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsDefault).toInt()
        _tmpIsDefault = _tmp != 0
        val _tmpSourceURL: String?
        if (_stmt.isNull(_columnIndexOfSourceURL)) {
          _tmpSourceURL = null
        } else {
          _tmpSourceURL = _stmt.getText(_columnIndexOfSourceURL)
        }
        val _tmpSourceName: String
        _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
        val _tmpImageHeader: String
        _tmpImageHeader = _stmt.getText(_columnIndexOfImageHeader)
        val _tmpEmojiClassName: String?
        if (_stmt.isNull(_columnIndexOfEmojiClassName)) {
          _tmpEmojiClassName = null
        } else {
          _tmpEmojiClassName = _stmt.getText(_columnIndexOfEmojiClassName)
        }
        val _tmpIsUnicode: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsUnicode).toInt()
        _tmpIsUnicode = _tmp_1 != 0
        val _tmpLastUpdated: Date
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfLastUpdated)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfLastUpdated)
        }
        val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpLastUpdated = _tmp_3
        }
        val _tmpVersion: Int
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpIsActive: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_4 != 0
        _tmpEmojiSource = EmojiSourceModel(_tmpId,_tmpIsDefault,_tmpSourceURL,_tmpSourceName,_tmpImageHeader,_tmpEmojiClassName,_tmpIsUnicode,_tmpLastUpdated,_tmpVersion,_tmpIsActive)
        val _tmpEmojiListCollection: MutableList<EmojiListModel>?
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
        // The key was added in the first pass, so the list is found unless the row set changed
        // between passes; the null check turns that case into an error.
        _tmpEmojiListCollection = _collectionEmojis.get(_tmpKey_1)
        if (_tmpEmojiListCollection == null) {
          error("Required value was null.")
        }
        _result = EmojiSourceWithEmojis(_tmpEmojiSource,_tmpEmojiListCollection)
      } else {
        // No header with this id makes the call fail rather than return an empty object.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.alnezo.vozvn.`data`.models.emoji.EmojiSourceWithEmojis>.")
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Orders default sources first and then by id, because isDefault = 1 maps to 0 and anything else
   * to 1; rows (id 3, default), (id 1), (id 2) come out as 3, 1, 2. Uses the same two-pass
   * collect, fetch and rebuild scheme as getSourceWithEmojis, inside a read-only transaction.
   */
  public override suspend fun getAllSourcesWithEmojis(): List<EmojiSourceWithEmojis> = performSuspending(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM EMOJI_HEADER ORDER BY CASE WHEN isDefault = 1 THEN 0 ELSE 1 END, id")
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
      val _columnIndexOfSourceURL: Int = getColumnIndexOrThrow(_stmt, "sourceURL")
      val _columnIndexOfSourceName: Int = getColumnIndexOrThrow(_stmt, "sourceName")
      val _columnIndexOfImageHeader: Int = getColumnIndexOrThrow(_stmt, "imageHeader")
      val _columnIndexOfEmojiClassName: Int = getColumnIndexOrThrow(_stmt, "emojiClassName")
      val _columnIndexOfIsUnicode: Int = getColumnIndexOrThrow(_stmt, "isUnicode")
      val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _collectionEmojis: LongSparseArray<MutableList<EmojiListModel>> = LongSparseArray()
      // First pass only reads ids; with no header rows the map stays empty and the fetch helper
      // returns at once, giving an empty list.
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_columnIndexOfId)
        if (!_collectionEmojis.containsKey(_tmpKey)) {
          _collectionEmojis.put(_tmpKey, mutableListOf())
        }
      }
      _stmt.reset()
      __fetchRelationshipEMOJIBODYAscomAlnezoVozvnDataModelsEmojiEmojiListModel(_connection, _collectionEmojis)
      val _result: MutableList<EmojiSourceWithEmojis> = mutableListOf()
      // Second pass after the reset walks the same rows in the same order, so the result keeps the
      // default-first ordering.
      while (_stmt.step()) {
        val _item: EmojiSourceWithEmojis
        val _tmpEmojiSource: EmojiSourceModel
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpIsDefault: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsDefault).toInt()
        _tmpIsDefault = _tmp != 0
        val _tmpSourceURL: String?
        if (_stmt.isNull(_columnIndexOfSourceURL)) {
          _tmpSourceURL = null
        } else {
          _tmpSourceURL = _stmt.getText(_columnIndexOfSourceURL)
        }
        val _tmpSourceName: String
        _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
        val _tmpImageHeader: String
        _tmpImageHeader = _stmt.getText(_columnIndexOfImageHeader)
        val _tmpEmojiClassName: String?
        if (_stmt.isNull(_columnIndexOfEmojiClassName)) {
          _tmpEmojiClassName = null
        } else {
          _tmpEmojiClassName = _stmt.getText(_columnIndexOfEmojiClassName)
        }
        val _tmpIsUnicode: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsUnicode).toInt()
        _tmpIsUnicode = _tmp_1 != 0
        val _tmpLastUpdated: Date
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfLastUpdated)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfLastUpdated)
        }
        val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpLastUpdated = _tmp_3
        }
        val _tmpVersion: Int
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpIsActive: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_4 != 0
        _tmpEmojiSource = EmojiSourceModel(_tmpId,_tmpIsDefault,_tmpSourceURL,_tmpSourceName,_tmpImageHeader,_tmpEmojiClassName,_tmpIsUnicode,_tmpLastUpdated,_tmpVersion,_tmpIsActive)
        val _tmpEmojiListCollection: MutableList<EmojiListModel>?
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
        // The list object placed in the map is handed to the result as it is, so the emojis appear
        // in the order their EMOJI_BODY rows were stepped.
        _tmpEmojiListCollection = _collectionEmojis.get(_tmpKey_1)
        if (_tmpEmojiListCollection == null) {
          error("Required value was null.")
        }
        _item = EmojiSourceWithEmojis(_tmpEmojiSource,_tmpEmojiListCollection)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same two-pass scheme as getAllSourcesWithEmojis but limited to rows with isActive stored as 1
   * and with no ORDER BY, so result order is whatever SQLite returns.
   */
  public override suspend fun getAllSourcesWithEmojisActive(): List<EmojiSourceWithEmojis> = performSuspending(__db, true, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM EMOJI_HEADER WHERE isActive = 1")
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
      val _columnIndexOfSourceURL: Int = getColumnIndexOrThrow(_stmt, "sourceURL")
      val _columnIndexOfSourceName: Int = getColumnIndexOrThrow(_stmt, "sourceName")
      val _columnIndexOfImageHeader: Int = getColumnIndexOrThrow(_stmt, "imageHeader")
      val _columnIndexOfEmojiClassName: Int = getColumnIndexOrThrow(_stmt, "emojiClassName")
      val _columnIndexOfIsUnicode: Int = getColumnIndexOrThrow(_stmt, "isUnicode")
      val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
      val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      val _collectionEmojis: LongSparseArray<MutableList<EmojiListModel>> = LongSparseArray()
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_columnIndexOfId)
        if (!_collectionEmojis.containsKey(_tmpKey)) {
          _collectionEmojis.put(_tmpKey, mutableListOf())
        }
      }
      _stmt.reset()
      __fetchRelationshipEMOJIBODYAscomAlnezoVozvnDataModelsEmojiEmojiListModel(_connection, _collectionEmojis)
      val _result: MutableList<EmojiSourceWithEmojis> = mutableListOf()
      while (_stmt.step()) {
        val _item: EmojiSourceWithEmojis
        val _tmpEmojiSource: EmojiSourceModel
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpIsDefault: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsDefault).toInt()
        _tmpIsDefault = _tmp != 0
        val _tmpSourceURL: String?
        if (_stmt.isNull(_columnIndexOfSourceURL)) {
          _tmpSourceURL = null
        } else {
          _tmpSourceURL = _stmt.getText(_columnIndexOfSourceURL)
        }
        val _tmpSourceName: String
        _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
        val _tmpImageHeader: String
        _tmpImageHeader = _stmt.getText(_columnIndexOfImageHeader)
        val _tmpEmojiClassName: String?
        if (_stmt.isNull(_columnIndexOfEmojiClassName)) {
          _tmpEmojiClassName = null
        } else {
          _tmpEmojiClassName = _stmt.getText(_columnIndexOfEmojiClassName)
        }
        val _tmpIsUnicode: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsUnicode).toInt()
        _tmpIsUnicode = _tmp_1 != 0
        val _tmpLastUpdated: Date
        val _tmp_2: Long?
        if (_stmt.isNull(_columnIndexOfLastUpdated)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getLong(_columnIndexOfLastUpdated)
        }
        val _tmp_3: Date? = __dateConverter.fromTimestamp(_tmp_2)
        if (_tmp_3 == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        } else {
          _tmpLastUpdated = _tmp_3
        }
        val _tmpVersion: Int
        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
        val _tmpIsActive: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsActive).toInt()
        _tmpIsActive = _tmp_4 != 0
        _tmpEmojiSource = EmojiSourceModel(_tmpId,_tmpIsDefault,_tmpSourceURL,_tmpSourceName,_tmpImageHeader,_tmpEmojiClassName,_tmpIsUnicode,_tmpLastUpdated,_tmpVersion,_tmpIsActive)
        val _tmpEmojiListCollection: MutableList<EmojiListModel>?
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
        _tmpEmojiListCollection = _collectionEmojis.get(_tmpKey_1)
        if (_tmpEmojiListCollection == null) {
          error("Required value was null.")
        }
        _item = EmojiSourceWithEmojis(_tmpEmojiSource,_tmpEmojiListCollection)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the header row with this id inside a write transaction; an id that matches nothing
   * changes no row and raises no error.
   */
  public override suspend fun deleteSource(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE From EMOJI_HEADER WHERE id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets only the isActive flag of one row, leaving the other columns as they are; a missing id
   * changes nothing.
   */
  public override suspend fun updateActive(id: Int, active: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("UPDATE EMOJI_HEADER SET isActive = ? WHERE id = ?")
    try {
      var _argIndex: Int = 1
      // Uses the same 1 or 0 encoding as the adapters so that getActiveSources, which filters on
      // isActive = 1, sees the change.
      val _tmp: Int = if (active) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills the lists already in _map with the EMOJI_BODY rows whose sourceID equals a key, mutating
   * them in place; the callers read the filled lists afterwards. It returns nothing, and keys with
   * no matching rows keep empty lists.
   */
  private
      fun __fetchRelationshipEMOJIBODYAscomAlnezoVozvnDataModelsEmojiEmojiListModel(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<EmojiListModel>>): Unit {
    // With no keys there is nothing to query, and an IN () with no placeholders is skipped.
    if (_map.isEmpty()) {
      return
    }
    // Maps with more than 999 keys are split by recursiveFetchLongSparseArray into smaller maps,
    // and this method runs again on each part, so any single query binds at most 999 keys.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipEMOJIBODYAscomAlnezoVozvnDataModelsEmojiEmojiListModel(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The selected column order fixes the positions 0 to 5 used below, so this list and those
    // indexes must change together.
    _stringBuilder.append("SELECT `id`,`emojiURL`,`emojiALT`,`emojiName`,`unicode`,`sourceID` FROM `EMOJI_BODY` WHERE `sourceID` IN (")
    val _inputSize: Int = _map.size()
    // Adds one placeholder per key; for keys 1, 4 and 7 the SQL ends with IN (?,?,?) and the loop
    // below binds 1, 4 and 7 in that order.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    var _argIndex: Int = 1
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // Keys are bound in the map's index order, starting at 1, so the placeholder count equals
    // _map.size() exactly.
    for (i in 0 until _map.size()) {
      val _element: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _element)
      _argIndex++
    }
    try {
      // getColumnIndex returns -1 instead of throwing; in that case no rows are read and every
      // list stays empty.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "sourceID")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed positions are used here instead of name lookups because the SELECT above lists the
      // columns explicitly.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfEmojiURL: Int = 1
      val _columnIndexOfEmojiALT: Int = 2
      val _columnIndexOfEmojiName: Int = 3
      val _columnIndexOfUnicode: Int = 4
      val _columnIndexOfSourceID: Int = 5
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // A row whose sourceID is not a key is skipped; otherwise the new emoji is appended to
        // that key's list, so rows keep the order in which they were stepped.
        val _tmpRelation: MutableList<EmojiListModel>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: EmojiListModel
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpEmojiURL: String?
          if (_stmt.isNull(_columnIndexOfEmojiURL)) {
            _tmpEmojiURL = null
          } else {
            _tmpEmojiURL = _stmt.getText(_columnIndexOfEmojiURL)
          }
          val _tmpEmojiALT: String?
          if (_stmt.isNull(_columnIndexOfEmojiALT)) {
            _tmpEmojiALT = null
          } else {
            _tmpEmojiALT = _stmt.getText(_columnIndexOfEmojiALT)
          }
          val _tmpEmojiName: String?
          if (_stmt.isNull(_columnIndexOfEmojiName)) {
            _tmpEmojiName = null
          } else {
            _tmpEmojiName = _stmt.getText(_columnIndexOfEmojiName)
          }
          val _tmpUnicode: String?
          if (_stmt.isNull(_columnIndexOfUnicode)) {
            _tmpUnicode = null
          } else {
            _tmpUnicode = _stmt.getText(_columnIndexOfUnicode)
          }
          val _tmpSourceID: Int
          _tmpSourceID = _stmt.getLong(_columnIndexOfSourceID).toInt()
          _item_1 = EmojiListModel(_tmpId,_tmpEmojiURL,_tmpEmojiALT,_tmpEmojiName,_tmpUnicode,_tmpSourceID)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * No converters are declared as required, and the DateConverter used here is built directly in
   * this class.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
