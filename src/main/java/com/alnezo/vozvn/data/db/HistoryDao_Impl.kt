/*
 * Reads and writes the HISTORY table through Room's connection API, turning ThreadHistoryModel
 * objects into bound statement parameters and turning result rows back into objects. Writes go
 * through two entity adapters, one for insert and one for update, and both bind the same seven
 * columns in the same order. Each read prepares a SELECT, looks its columns up by name and
 * rebuilds the model row by row. One DateConverter turns each Date into a Long timestamp on the
 * way in and back into a Date on the way out. Every method suspends and runs through
 * performSuspending, with writes in a transaction and reads marked read-only.
 */
package com.alnezo.vozvn.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.alnezo.vozvn.data.DateConverter
import com.alnezo.vozvn.data.models.ThreadHistoryModel

import java.util.Date

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class HistoryDao_Impl(
  private val __db: RoomDatabase,
) : HistoryDao {
  /**
   * Shared by both adapters and every read below, so dates are written and parsed by the same
   * converter object.
   */
  private val __dateConverter: DateConverter = DateConverter()

  /**
   * Binds a model into the INSERT below; parameter positions 1 to 7 follow the column list in
   * createQuery, so changing one means changing the other.
   */
  private val __insertAdapterOfThreadHistoryModel: EntityInsertAdapter<ThreadHistoryModel> = object
      : EntityInsertAdapter<ThreadHistoryModel>() {
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A nonzero id is stored
    // as given, and if that id already exists OR IGNORE keeps the existing row.
    protected override fun createQuery(): String =
        "INSERT OR IGNORE INTO `HISTORY` (`id`,`currentURL`,`title`,`pageScrollY`,`currentPage`,`date`,`userLogged`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    // The nullable fields (URL, title, scroll, page) bind NULL when absent, so those columns may
    // hold NULL.
    protected override fun bind(statement: SQLiteStatement, entity: ThreadHistoryModel) {
      // The id goes in as a Long; an id of 0 reaches the nullif in the query and becomes NULL.
      statement.bindLong(1, entity.id.toLong())
      val _tmpCurrentURL: String? = entity.currentURL
      if (_tmpCurrentURL == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpCurrentURL)
      }
      val _tmpTitle: String? = entity.title
      if (_tmpTitle == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpTitle)
      }
      val _tmpPageScrollY: Int? = entity.pageScrollY
      if (_tmpPageScrollY == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpPageScrollY.toLong())
      }
      val _tmpCurrentPage: String? = entity.currentPage
      if (_tmpCurrentPage == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpCurrentPage)
      }
      // The Date becomes a Long timestamp; if the converter returns null, the column is stored as
      // NULL, which every read below rejects.
      val _tmp: Long? = __dateConverter.dateToTimestamp(entity.date)
      if (_tmp == null) {
        statement.bindNull(6)
      } else {
        statement.bindLong(6, _tmp)
      }
      // userLogged is non-null in the model, so it is bound directly without a null check.
      statement.bindText(7, entity.userLogged)
    }
  }

  /**
   * Overwrites every column of the row whose id equals the model's id; no matching row means
   * nothing changes, and OR ABORT backs out just this statement if a constraint fails.
   */
  private val __updateAdapterOfThreadHistoryModel: EntityDeleteOrUpdateAdapter<ThreadHistoryModel>
      = object : EntityDeleteOrUpdateAdapter<ThreadHistoryModel>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `HISTORY` SET `id` = ?,`currentURL` = ?,`title` = ?,`pageScrollY` = ?,`currentPage` = ?,`date` = ?,`userLogged` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: ThreadHistoryModel) {
      statement.bindLong(1, entity.id.toLong())
      val _tmpCurrentURL: String? = entity.currentURL
      if (_tmpCurrentURL == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpCurrentURL)
      }
      val _tmpTitle: String? = entity.title
      if (_tmpTitle == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpTitle)
      }
      val _tmpPageScrollY: Int? = entity.pageScrollY
      if (_tmpPageScrollY == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpPageScrollY.toLong())
      }
      val _tmpCurrentPage: String? = entity.currentPage
      if (_tmpCurrentPage == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpCurrentPage)
      }
      val _tmp: Long? = __dateConverter.dateToTimestamp(entity.date)
      if (_tmp == null) {
        statement.bindNull(6)
      } else {
        statement.bindLong(6, _tmp)
      }
      statement.bindText(7, entity.userLogged)
      // The eighth parameter feeds the WHERE clause; binding the same id as in position 1 keeps
      // the row's key unchanged.
      statement.bindLong(8, entity.id.toLong())
    }
  }

  /**
   * Writable and inside a transaction; because of OR IGNORE, an existing nonzero id leaves the
   * stored row as it is and raises no error, and the new rowid is not returned.
   */
  public override suspend fun addHistory(threadSave: ThreadHistoryModel): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfThreadHistoryModel.insert(_connection, threadSave)
  }

  /**
   * Matching is by id only; the changed-row count that handle returns is dropped, so a missing id
   * passes silently.
   */
  public override suspend fun updateHistory(model: ThreadHistoryModel): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfThreadHistoryModel.handle(_connection, model)
  }

  /**
   * Read-only without a transaction; the query has no ORDER BY, so SQLite may return the rows in
   * any order.
   */
  public override suspend fun getAllHistory(): List<ThreadHistoryModel> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "Select * From HISTORY"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCurrentURL: Int = getColumnIndexOrThrow(_stmt, "currentURL")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfPageScrollY: Int = getColumnIndexOrThrow(_stmt, "pageScrollY")
      val _columnIndexOfCurrentPage: Int = getColumnIndexOrThrow(_stmt, "currentPage")
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfUserLogged: Int = getColumnIndexOrThrow(_stmt, "userLogged")
      val _result: MutableList<ThreadHistoryModel> = mutableListOf()
      // Each step advances to the next row, and an empty table yields an empty list.
      while (_stmt.step()) {
        val _item: ThreadHistoryModel
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpCurrentURL: String?
        if (_stmt.isNull(_columnIndexOfCurrentURL)) {
          _tmpCurrentURL = null
        } else {
          _tmpCurrentURL = _stmt.getText(_columnIndexOfCurrentURL)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpPageScrollY: Int?
        if (_stmt.isNull(_columnIndexOfPageScrollY)) {
          _tmpPageScrollY = null
        } else {
          // Stored as an integer and narrowed back to Int; NULL stays null rather than becoming 0.
          _tmpPageScrollY = _stmt.getLong(_columnIndexOfPageScrollY).toInt()
        }
        val _tmpCurrentPage: String?
        if (_stmt.isNull(_columnIndexOfCurrentPage)) {
          _tmpCurrentPage = null
        } else {
          _tmpCurrentPage = _stmt.getText(_columnIndexOfCurrentPage)
        }
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfDate)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfDate)
        }
        val _tmpDate: Date? = __dateConverter.fromTimestamp(_tmp)
        if (_tmpDate == null) {
          // A NULL date column, or a null from fromTimestamp, fails the whole call with
          // IllegalStateException rather than skipping the row.
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        }
        val _tmpUserLogged: String
        _tmpUserLogged = _stmt.getText(_columnIndexOfUserLogged)
        _item = ThreadHistoryModel(_tmpId,_tmpCurrentURL,_tmpTitle,_tmpPageScrollY,_tmpCurrentPage,_tmpDate,_tmpUserLogged)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns one page, newest date first: with pageSize 20 and offset 40 it skips the 40 newest
   * rows and returns at most the next 20, and an offset past the end gives an empty list.
   */
  public override suspend fun getHistoryPage(
    pageSize: Int,
    offset: Int,
  ): List<ThreadHistoryModel> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM HISTORY ORDER BY date DESC LIMIT ? OFFSET ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Parameters bind in query order, LIMIT first and then OFFSET.
      _stmt.bindLong(_argIndex, pageSize.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, offset.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCurrentURL: Int = getColumnIndexOrThrow(_stmt, "currentURL")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfPageScrollY: Int = getColumnIndexOrThrow(_stmt, "pageScrollY")
      val _columnIndexOfCurrentPage: Int = getColumnIndexOrThrow(_stmt, "currentPage")
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfUserLogged: Int = getColumnIndexOrThrow(_stmt, "userLogged")
      val _result: MutableList<ThreadHistoryModel> = mutableListOf()
      while (_stmt.step()) {
        val _item: ThreadHistoryModel
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpCurrentURL: String?
        if (_stmt.isNull(_columnIndexOfCurrentURL)) {
          _tmpCurrentURL = null
        } else {
          _tmpCurrentURL = _stmt.getText(_columnIndexOfCurrentURL)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpPageScrollY: Int?
        if (_stmt.isNull(_columnIndexOfPageScrollY)) {
          _tmpPageScrollY = null
        } else {
          _tmpPageScrollY = _stmt.getLong(_columnIndexOfPageScrollY).toInt()
        }
        val _tmpCurrentPage: String?
        if (_stmt.isNull(_columnIndexOfCurrentPage)) {
          _tmpCurrentPage = null
        } else {
          _tmpCurrentPage = _stmt.getText(_columnIndexOfCurrentPage)
        }
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfDate)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfDate)
        }
        val _tmpDate: Date? = __dateConverter.fromTimestamp(_tmp)
        if (_tmpDate == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        }
        val _tmpUserLogged: String
        _tmpUserLogged = _stmt.getText(_columnIndexOfUserLogged)
        _item = ThreadHistoryModel(_tmpId,_tmpCurrentURL,_tmpTitle,_tmpPageScrollY,_tmpCurrentPage,_tmpDate,_tmpUserLogged)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Expects a row to exist: if none matches, the call throws IllegalStateException instead of
   * returning null.
   */
  public override suspend fun getItemById(id: Int): ThreadHistoryModel = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "Select * From HISTORY Where id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfCurrentURL: Int = getColumnIndexOrThrow(_stmt, "currentURL")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfPageScrollY: Int = getColumnIndexOrThrow(_stmt, "pageScrollY")
      val _columnIndexOfCurrentPage: Int = getColumnIndexOrThrow(_stmt, "currentPage")
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfUserLogged: Int = getColumnIndexOrThrow(_stmt, "userLogged")
      val _result: ThreadHistoryModel
      // Only the first row is read; any further rows for the same id are ignored.
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpCurrentURL: String?
        if (_stmt.isNull(_columnIndexOfCurrentURL)) {
          _tmpCurrentURL = null
        } else {
          _tmpCurrentURL = _stmt.getText(_columnIndexOfCurrentURL)
        }
        val _tmpTitle: String?
        if (_stmt.isNull(_columnIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        }
        val _tmpPageScrollY: Int?
        if (_stmt.isNull(_columnIndexOfPageScrollY)) {
          _tmpPageScrollY = null
        } else {
          _tmpPageScrollY = _stmt.getLong(_columnIndexOfPageScrollY).toInt()
        }
        val _tmpCurrentPage: String?
        if (_stmt.isNull(_columnIndexOfCurrentPage)) {
          _tmpCurrentPage = null
        } else {
          _tmpCurrentPage = _stmt.getText(_columnIndexOfCurrentPage)
        }
        val _tmp: Long?
        if (_stmt.isNull(_columnIndexOfDate)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(_columnIndexOfDate)
        }
        val _tmpDate: Date? = __dateConverter.fromTimestamp(_tmp)
        if (_tmpDate == null) {
          error("Expected NON-NULL 'java.util.Date', but it was NULL.")
        }
        val _tmpUserLogged: String
        _tmpUserLogged = _stmt.getText(_columnIndexOfUserLogged)
        _result = ThreadHistoryModel(_tmpId,_tmpCurrentURL,_tmpTitle,_tmpPageScrollY,_tmpCurrentPage,_tmpDate,_tmpUserLogged)
      } else {
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.alnezo.vozvn.`data`.models.ThreadHistoryModel>.")
      }
      _result
    }
  }

  /**
   * Removes the row with that id; an id with no row deletes nothing and raises no error.
   */
  public override suspend fun deleteHistory(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "Delete From HISTORY where id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      // A single step runs the DELETE, which produces no rows to read.
      _stmt.step()
    }
  }

  /**
   * Empties the HISTORY table in one statement inside a transaction.
   */
  public override suspend fun deleteAllHistory(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "Delete From HISTORY"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Lists no converters; the DateConverter this class uses is built in the field above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
