/*
 * Defines the Room database behind four tables: thread history, login rows, emoji sources and the
 * emojis belonging to each source. It hands out one lazily built DAO per table. When Room opens
 * the file, the open delegate built here creates the tables on a fresh database, turns on foreign
 * keys and starts change tracking on every open, and after creation or migration compares the live
 * schema with the expected one, table by table. The invalidation tracker and clearAllTables repeat
 * the same four table names. A table change must therefore be made in createAllTables,
 * dropAllTables, onValidateSchema, the tracker and the clear list together.
 */
package com.alnezo.vozvn.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class VozDatabase_Impl : VozDatabase() {
  /**
   * Each DAO is built on first request and then reused. Kotlin's default lazy is synchronized, so
   * concurrent first calls from different threads still get a single instance bound to this
   * database.
   */
  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDao_Impl(this)
  }

  private val _loginDao: Lazy<LoginDao> = lazy {
    LoginDao_Impl(this)
  }

  private val _emojiSourceDao: Lazy<EmojiSourceDao> = lazy {
    EmojiSourceDao_Impl(this)
  }

  private val _emojiListDao: Lazy<EmojiListDao> = lazy {
    EmojiListDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 4 is the schema version Room compares with the file's stored version to decide
    // whether migrations run. The two strings are the current and legacy identity hashes checked
    // against room_master_table, and they must change together with any table definition below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "288e45f8064021ef311b0d986dc01717", "5d2168d0b6e8d7159885a9336b49b46f") {
      // Room calls this only when the database file is new, so these statements do nothing to an
      // existing database. Upgrades go through migrations instead.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `HISTORY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `currentURL` TEXT, `title` TEXT, `pageScrollY` INTEGER, `currentPage` TEXT, `date` INTEGER NOT NULL, `userLogged` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LOGIN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT NOT NULL, `xfSession` TEXT, `xfCsrf` TEXT, `xfUser` TEXT, `xfTTATrust` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EMOJI_HEADER` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isDefault` INTEGER NOT NULL, `sourceURL` TEXT, `sourceName` TEXT NOT NULL, `imageHeader` TEXT NOT NULL, `emojiClassName` TEXT, `isUnicode` INTEGER NOT NULL, `lastUpdated` INTEGER NOT NULL, `version` INTEGER NOT NULL, `isActive` INTEGER NOT NULL)")
        // ON DELETE CASCADE removes every EMOJI_BODY row whose sourceID points at a deleted
        // EMOJI_HEADER row. SQLite enforces this only while foreign_keys is on, which onOpen sets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EMOJI_BODY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emojiURL` TEXT, `emojiALT` TEXT, `emojiName` TEXT, `unicode` TEXT, `sourceID` INTEGER NOT NULL, FOREIGN KEY(`sourceID`) REFERENCES `EMOJI_HEADER`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes sourceID so lookups of emojis by source, and the cascade delete, avoid scanning
        // the whole table. onValidateSchema expects this exact index name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_EMOJI_BODY_sourceID` ON `EMOJI_BODY` (`sourceID`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the identity hash in the single row with id 42. On later opens Room reads it back
        // and refuses the database if it differs from the hash given to the delegate, which
        // catches a schema edit made without a version bump.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '288e45f8064021ef311b0d986dc01717')")
      }

      // Used when Room rebuilds the database destructively. It removes only the four entity
      // tables, and createAllTables later overwrites the room_master_table row through INSERT OR
      // REPLACE.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `HISTORY`")
        connection.execSQL("DROP TABLE IF EXISTS `LOGIN`")
        connection.execSQL("DROP TABLE IF EXISTS `EMOJI_HEADER`")
        connection.execSQL("DROP TABLE IF EXISTS `EMOJI_BODY`")
      }

      // Left empty: no rows are seeded after the tables are created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite keeps foreign key enforcement off per connection by default, so this must run on
        // every open. Without it, deleting an emoji source would leave its emoji rows behind.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts the invalidation tracker on this connection so writes to the tracked tables reach
        // observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's FTS sync triggers before migrations run. None of the tables created above
        // are FTS tables, so this only matters if such triggers already exist in the file.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table, reads the live one from the connection and
      // returns at the first mismatch, so only one table's difference is reported per open. A
      // false result makes Room reject the database with the message assembled here.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsHISTORY: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // the single key column, 0 for all others), default value (none) and origin.
        _columnsHISTORY.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHISTORY.put("currentURL", TableInfo.Column("currentURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHISTORY.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHISTORY.put("pageScrollY", TableInfo.Column("pageScrollY", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHISTORY.put("currentPage", TableInfo.Column("currentPage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHISTORY.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHISTORY.put("userLogged", TableInfo.Column("userLogged", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHISTORY: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHISTORY: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHISTORY: TableInfo = TableInfo("HISTORY", _columnsHISTORY, _foreignKeysHISTORY, _indicesHISTORY)
        // read queries SQLite's metadata for the table's columns, foreign keys and indices. An
        // extra, missing or retyped column therefore makes the comparison below fail.
        val _existingHISTORY: TableInfo = read(connection, "HISTORY")
        // Example: if a migration left title declared NOT NULL, the found column has notNull true
        // against false here. equals fails, and the message prints both descriptions.
        if (!_infoHISTORY.equals(_existingHISTORY)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |HISTORY(com.alnezo.vozvn.data.models.ThreadHistoryModel).
              | Expected:
              |""".trimMargin() + _infoHISTORY + """
              |
              | Found:
              |""".trimMargin() + _existingHISTORY)
        }
        // LOGIN is checked only if HISTORY matched; it has the same shape, with no foreign keys or
        // indices.
        val _columnsLOGIN: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLOGIN.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLOGIN.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLOGIN.put("xfSession", TableInfo.Column("xfSession", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLOGIN.put("xfCsrf", TableInfo.Column("xfCsrf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLOGIN.put("xfUser", TableInfo.Column("xfUser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLOGIN.put("xfTTATrust", TableInfo.Column("xfTTATrust", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLOGIN: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLOGIN: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLOGIN: TableInfo = TableInfo("LOGIN", _columnsLOGIN, _foreignKeysLOGIN, _indicesLOGIN)
        val _existingLOGIN: TableInfo = read(connection, "LOGIN")
        if (!_infoLOGIN.equals(_existingLOGIN)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |LOGIN(com.alnezo.vozvn.data.db.LoginDaoModel).
              | Expected:
              |""".trimMargin() + _infoLOGIN + """
              |
              | Found:
              |""".trimMargin() + _existingLOGIN)
        }
        // Flag columns such as isDefault, isUnicode and isActive are stored as INTEGER and are all
        // not-null, matching the CREATE statement.
        val _columnsEMOJIHEADER: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEMOJIHEADER.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("isDefault", TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("sourceURL", TableInfo.Column("sourceURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("sourceName", TableInfo.Column("sourceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("imageHeader", TableInfo.Column("imageHeader", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("emojiClassName", TableInfo.Column("emojiClassName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("isUnicode", TableInfo.Column("isUnicode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("version", TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIHEADER.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEMOJIHEADER: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEMOJIHEADER: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEMOJIHEADER: TableInfo = TableInfo("EMOJI_HEADER", _columnsEMOJIHEADER, _foreignKeysEMOJIHEADER, _indicesEMOJIHEADER)
        val _existingEMOJIHEADER: TableInfo = read(connection, "EMOJI_HEADER")
        if (!_infoEMOJIHEADER.equals(_existingEMOJIHEADER)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |EMOJI_HEADER(com.alnezo.vozvn.data.models.emoji.EmojiSourceModel).
              | Expected:
              |""".trimMargin() + _infoEMOJIHEADER + """
              |
              | Found:
              |""".trimMargin() + _existingEMOJIHEADER)
        }
        val _columnsEMOJIBODY: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEMOJIBODY.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIBODY.put("emojiURL", TableInfo.Column("emojiURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIBODY.put("emojiALT", TableInfo.Column("emojiALT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIBODY.put("emojiName", TableInfo.Column("emojiName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIBODY.put("unicode", TableInfo.Column("unicode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEMOJIBODY.put("sourceID", TableInfo.Column("sourceID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEMOJIBODY: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Arguments are the referenced table, ON DELETE action, ON UPDATE action, local columns
        // and referenced columns, mirroring the FOREIGN KEY clause in createAllTables.
        _foreignKeysEMOJIBODY.add(TableInfo.ForeignKey("EMOJI_HEADER", "CASCADE", "NO ACTION", listOf("sourceID"), listOf("id")))
        val _indicesEMOJIBODY: MutableSet<TableInfo.Index> = mutableSetOf()
        // A non-unique ascending index on sourceID; its name must match the CREATE INDEX statement
        // exactly.
        _indicesEMOJIBODY.add(TableInfo.Index("index_EMOJI_BODY_sourceID", false, listOf("sourceID"), listOf("ASC")))
        val _infoEMOJIBODY: TableInfo = TableInfo("EMOJI_BODY", _columnsEMOJIBODY, _foreignKeysEMOJIBODY, _indicesEMOJIBODY)
        val _existingEMOJIBODY: TableInfo = read(connection, "EMOJI_BODY")
        if (!_infoEMOJIBODY.equals(_existingEMOJIBODY)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |EMOJI_BODY(com.alnezo.vozvn.data.models.emoji.EmojiListModel).
              | Expected:
              |""".trimMargin() + _infoEMOJIBODY + """
              |
              | Found:
              |""".trimMargin() + _existingEMOJIBODY)
        }
        // Reached only when all four tables match their expected definitions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because there are no FTS shadow tables and no views to map back to base
    // tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Observers can watch only these four tables; a table left out here would never signal a
    // change.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "HISTORY", "LOGIN", "EMOJI_HEADER", "EMOJI_BODY")
  }

  public override fun clearAllTables() {
    // Deletes all rows from the listed tables. Passing true tells Room the schema has foreign
    // keys, since EMOJI_BODY references EMOJI_HEADER, so constraint checking is handled while
    // clearing.
    super.performClear(true, "HISTORY", "LOGIN", "EMOJI_HEADER", "EMOJI_BODY")
  }

  /**
   * Room uses this map to confirm that every converter class a DAO needs has been supplied to the
   * database builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(HistoryDao::class, HistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LoginDao::class, LoginDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmojiSourceDao::class, EmojiSourceDao_Impl.requiredConverters)
    _typeConvertersMap.put(EmojiListDao::class, EmojiListDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty because no automatic migrations are declared. createAutoMigrations likewise returns
    // none, so any version change needs migrations added on the builder or a destructive fallback.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter returns the lazily built instance above, so repeated calls share one DAO.
   */
  public override fun getHistory(): HistoryDao = _historyDao.value

  public override fun getLogin(): LoginDao = _loginDao.value

  public override fun getEmojiSource(): EmojiSourceDao = _emojiSourceDao.value

  public override fun getEmojiList(): EmojiListDao = _emojiListDao.value
}
