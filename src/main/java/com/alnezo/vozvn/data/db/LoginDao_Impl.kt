/*
 * Stores and reads login accounts in the LOGIN table through Room, each row holding an id, a user
 * name and four nullable cookie strings. Every method hands its SQL to performSuspending on the
 * shared __db. Writes run as a transaction and reads run read-only. Inserts and full updates go
 * through two adapter objects that bind an entity's fields in column order. Lookups, deletes and
 * single-column updates prepare their own statement, bind arguments, step it and close it in a
 * finally block. Reads rebuild a LoginDaoModel from the first matching row, or return null when no
 * row matches.
 */
package com.alnezo.vozvn.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "LocalVariableName")
class LoginDao_Impl(
  private val __db: RoomDatabase,
) : LoginDao {
  /**
   * Insert adapter used only by addUserAccount: createQuery supplies the statement and bind fills
   * its six parameters from one entity.
   */
  private val __insertAdapterOfLoginDaoModel: EntityInsertAdapter<LoginDaoModel> = object :
      EntityInsertAdapter<LoginDaoModel>() {
    // An id of 0 is bound as NULL, so SQLite assigns a fresh id instead of storing 0. Any other id
    // is stored as given, and OR REPLACE makes a duplicate id replace the row.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `LOGIN` (`id`,`userName`,`xfSession`,`xfCsrf`,`xfUser`,`xfTTATrust`) VALUES (nullif(?, 0),?,?,?,?,?)"

    // Binds in the INSERT's column order: id, userName, then the four cookie fields, each written
    // as NULL when the entity holds null.
    protected override fun bind(statement: SQLiteStatement, entity: LoginDaoModel) {
      // Binding an id of 0 here is what lets nullif in the query turn it into NULL, so the row
      // gets a new id.
      statement.bindLong(1, entity.id.toLong())
      statement.bindText(2, entity.userName)
      val _tmpXfSession: String? = entity.xfSession
      if (_tmpXfSession == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpXfSession)
      }
      val _tmpXfCsrf: String? = entity.xfCsrf
      if (_tmpXfCsrf == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpXfCsrf)
      }
      val _tmpXfUser: String? = entity.xfUser
      if (_tmpXfUser == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpXfUser)
      }
      val _tmpXfTTATrust: String? = entity.xfTTATrust
      if (_tmpXfTTATrust == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpXfTTATrust)
      }
    }
  }

  /**
   * Update adapter used only by updateAccount, which finds the row by the entity's id and
   * overwrites all six columns.
   */
  private val __updateAdapterOfLoginDaoModel: EntityDeleteOrUpdateAdapter<LoginDaoModel> = object :
      EntityDeleteOrUpdateAdapter<LoginDaoModel>() {
    // OR REPLACE makes a constraint conflict replace the clashing row. If no row has the entity's
    // id, nothing changes and no error is raised.
    protected override fun createQuery(): String = "UPDATE OR REPLACE `LOGIN` SET `id` = ?,`userName` = ?,`xfSession` = ?,`xfCsrf` = ?,`xfUser` = ?,`xfTTATrust` = ? WHERE `id` = ?"

    // Parameters 1 to 6 follow the SET list and parameter 7 is the WHERE id, so the id is bound
    // twice. For an entity with id 3 the statement sets id = 3 where id = 3, which leaves the key
    // unchanged.
    protected override fun bind(statement: SQLiteStatement, entity: LoginDaoModel) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindText(2, entity.userName)
      val _tmpXfSession: String? = entity.xfSession
      if (_tmpXfSession == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpXfSession)
      }
      val _tmpXfCsrf: String? = entity.xfCsrf
      if (_tmpXfCsrf == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpXfCsrf)
      }
      val _tmpXfUser: String? = entity.xfUser
      if (_tmpXfUser == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpXfUser)
      }
      val _tmpXfTTATrust: String? = entity.xfTTATrust
      if (_tmpXfTTATrust == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpXfTTATrust)
      }
      statement.bindLong(7, entity.id.toLong())
    }
  }

  /**
   * Runs the insert as a write transaction and returns the rowid of the inserted row, which is the
   * newly assigned id when the model's id was 0.
   */
  public override suspend fun addUserAccount(loginModel: LoginDaoModel): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLoginDaoModel.insertAndReturnId(_connection, loginModel)
    _result
  }

  /**
   * The result of handle is discarded, so a caller cannot tell whether any row had a matching id.
   */
  public override suspend fun updateAccount(loginModel: LoginDaoModel): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLoginDaoModel.handle(_connection, loginModel)
  }

  /**
   * Looks up an account by exact user name in a read-only call and returns null when no row
   * matches.
   */
  public override suspend fun getUsernameCookie(userName: String): LoginDaoModel? {
    val _sql: String = "Select * From LOGIN WHERE userName = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userName)
        // Column positions are looked up by name because SELECT * returns the table's own order. A
        // missing column throws rather than reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfXfSession: Int = getColumnIndexOrThrow(_stmt, "xfSession")
        val _columnIndexOfXfCsrf: Int = getColumnIndexOrThrow(_stmt, "xfCsrf")
        val _columnIndexOfXfUser: Int = getColumnIndexOrThrow(_stmt, "xfUser")
        val _columnIndexOfXfTTATrust: Int = getColumnIndexOrThrow(_stmt, "xfTTATrust")
        val _result: LoginDaoModel?
        if (_stmt.step()) {
          val _tmpId: Int
          // The id is read as a Long and narrowed to Int to fit LoginDaoModel's id.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpXfSession: String?
          if (_stmt.isNull(_columnIndexOfXfSession)) {
            _tmpXfSession = null
          } else {
            _tmpXfSession = _stmt.getText(_columnIndexOfXfSession)
          }
          val _tmpXfCsrf: String?
          if (_stmt.isNull(_columnIndexOfXfCsrf)) {
            _tmpXfCsrf = null
          } else {
            _tmpXfCsrf = _stmt.getText(_columnIndexOfXfCsrf)
          }
          val _tmpXfUser: String?
          if (_stmt.isNull(_columnIndexOfXfUser)) {
            _tmpXfUser = null
          } else {
            _tmpXfUser = _stmt.getText(_columnIndexOfXfUser)
          }
          val _tmpXfTTATrust: String?
          if (_stmt.isNull(_columnIndexOfXfTTATrust)) {
            _tmpXfTTATrust = null
          } else {
            _tmpXfTTATrust = _stmt.getText(_columnIndexOfXfTTATrust)
          }
          _result = LoginDaoModel(_tmpId,_tmpUserName,_tmpXfSession,_tmpXfCsrf,_tmpXfUser,_tmpXfTTATrust)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps the row the same way as getUsernameCookie but matches on id, which arrives as a String
   * and is bound as text.
   */
  public override suspend fun getAccountByID(id: String): LoginDaoModel? {
    val _sql: String = "Select * From LOGIN WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfXfSession: Int = getColumnIndexOrThrow(_stmt, "xfSession")
        val _columnIndexOfXfCsrf: Int = getColumnIndexOrThrow(_stmt, "xfCsrf")
        val _columnIndexOfXfUser: Int = getColumnIndexOrThrow(_stmt, "xfUser")
        val _columnIndexOfXfTTATrust: Int = getColumnIndexOrThrow(_stmt, "xfTTATrust")
        val _result: LoginDaoModel?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpXfSession: String?
          if (_stmt.isNull(_columnIndexOfXfSession)) {
            _tmpXfSession = null
          } else {
            _tmpXfSession = _stmt.getText(_columnIndexOfXfSession)
          }
          val _tmpXfCsrf: String?
          if (_stmt.isNull(_columnIndexOfXfCsrf)) {
            _tmpXfCsrf = null
          } else {
            _tmpXfCsrf = _stmt.getText(_columnIndexOfXfCsrf)
          }
          val _tmpXfUser: String?
          if (_stmt.isNull(_columnIndexOfXfUser)) {
            _tmpXfUser = null
          } else {
            _tmpXfUser = _stmt.getText(_columnIndexOfXfUser)
          }
          val _tmpXfTTATrust: String?
          if (_stmt.isNull(_columnIndexOfXfTTATrust)) {
            _tmpXfTTATrust = null
          } else {
            _tmpXfTTATrust = _stmt.getText(_columnIndexOfXfTTATrust)
          }
          _result = LoginDaoModel(_tmpId,_tmpUserName,_tmpXfSession,_tmpXfCsrf,_tmpXfUser,_tmpXfTTATrust)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun checkUserExist(userName: String): Boolean {
    // COUNT(*) > 0 always yields exactly one row holding 1 or 0, so the comparison is done in SQL.
    val _sql: String = "Select COUNT(*) > 0 From LOGIN WHERE userName = ? "
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userName)
        val _result: Boolean
        // step() returns true for the single aggregate row even when nothing matches. Two matching
        // rows give 1 and true, and none gives 0 and false. The else branch only covers a
        // statement that yields no row.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One step runs the delete. Every row with exactly this name is removed, and a name with no rows
   * deletes nothing and raises no error.
   */
  public override suspend fun deleteUserAccount(userName: String): Unit {
    val _sql: String = "Delete From LOGIN WHERE userName = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Has no WHERE clause, so the write transaction removes every account in LOGIN.
   */
  public override suspend fun deleteAllAccounts(): Unit {
    val _sql: String = "Delete From LOGIN"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only xfUser on the row with this id and leaves the other columns as they are. An id
   * with no row changes nothing. Because xfUser is a non-null String, this cannot set the column
   * to NULL.
   */
  public override suspend fun updateAccountForXF_USER(xfUser: String, id: String): Unit {
    val _sql: String = "Update LOGIN Set xfUser = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, xfUser)
        // Parameter 2 is the id in the WHERE clause.
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Follows the same steps as updateAccountForXF_USER, but only xfSession changes.
   */
  public override suspend fun updateAccountForXF_SESSION(xfSession: String, id: String): Unit {
    val _sql: String = "Update LOGIN Set xfSession = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, xfSession)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Follows the same steps as updateAccountForXF_USER, but only xfCsrf changes.
   */
  public override suspend fun updateAccountForxf_csrf(xfCsrf: String, id: String): Unit {
    val _sql: String = "Update LOGIN Set xfCsrf = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, xfCsrf)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converter classes are listed, since every field here binds directly as a long or as text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
