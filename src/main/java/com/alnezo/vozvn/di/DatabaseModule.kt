/*
 * Builds the app's single Room database and gives Hilt its DAOs, upgrading older files through
 * three hand-written migrations. Hilt calls provideDatabase once for the singleton component, and
 * each DAO provider receives that shared VozDatabase. Room runs the migrations in version order,
 * so a version 1 file passes through all three scripts before it opens.
 */
package com.alnezo.vozvn.di

import android.content.Context

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.alnezo.vozvn.data.db.EmojiListDao
import com.alnezo.vozvn.data.db.EmojiSourceDao
import com.alnezo.vozvn.data.db.HistoryDao
import com.alnezo.vozvn.data.db.LoginDao
import com.alnezo.vozvn.data.db.VozDatabase

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Adds the emoji tables for version 2. Room checks the migrated tables against its entity
     * definitions, so the column names, types and nullability here have to match them.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Create EMOJI_HEADER table
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS EMOJI_HEADER (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    isDefault INTEGER NOT NULL,
                    sourceURL TEXT,
                    sourceName TEXT NOT NULL,
                    imageHeader TEXT NOT NULL,
                    emojiClassName TEXT,
                    isUnicode INTEGER NOT NULL,
                    lastUpdated INTEGER NOT NULL,
                    version INTEGER NOT NULL,
                    isActive INTEGER NOT NULL
                )
                """.trimIndent()
            )

            // Create EMOJI_BODY table
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS EMOJI_BODY (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    emojiURL TEXT,
                    emojiALT TEXT,
                    emojiName TEXT,
                    unicode TEXT,
                    sourceID INTEGER NOT NULL,
                    FOREIGN KEY(sourceID) REFERENCES EMOJI_HEADER(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            // Named in Room's index_TABLE_column form. Deleting an EMOJI_HEADER row cascades to
            // its EMOJI_BODY rows, and this index serves those deletes and lookups by sourceID.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_EMOJI_BODY_sourceID ON EMOJI_BODY(sourceID)")
        }
    }

    /**
     * SQLite's ALTER TABLE cannot redefine an existing column, so LOGIN is rebuilt instead: create
     * the new table, copy the rows, drop the old table and rename the new one.
     */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Rebuild the LOGIN table with the new schema and copy existing rows over
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS login_table_new (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    userName TEXT NOT NULL,
                    xfToken TEXT,
                    xfSession TEXT,
                    xfCsrf TEXT,
                    xfUser TEXT,
                    xfTTATrust TEXT
                )
                """.trimIndent()
            )

            // Ids are copied explicitly, so each row keeps its primary key. A row with a null
            // userName breaks the NOT NULL rule and aborts the migration.
            database.execSQL(
                """
                INSERT INTO login_table_new (id, userName, xfToken, xfSession, xfCsrf, xfUser, xfTTATrust)
                SELECT id, userName, xfToken, xfSession, xfCsrf, xfUser, xfTTATrust FROM LOGIN
                """.trimIndent()
            )

            // The drop has to come before the rename, because the name LOGIN stays taken until the
            // old table is gone.
            database.execSQL("DROP TABLE LOGIN")
            database.execSQL("ALTER TABLE login_table_new RENAME TO LOGIN")
        }
    }

    /**
     * Uses the same rebuild as MIGRATION_2_3 but leaves out xfToken, so its stored values are
     * discarded.
     */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Rebuild the LOGIN table without the xfToken column
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS login_table_drop_xfToken (
                   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                   userName TEXT NOT NULL,
                   xfSession TEXT,
                   xfCsrf TEXT,
                   xfUser TEXT,
                   xfTTATrust TEXT
                )
                """.trimIndent()
            )

            db.execSQL(
                """
                INSERT INTO login_table_drop_xfToken (id, userName, xfSession, xfCsrf, xfUser, xfTTATrust)
                SELECT id, userName, xfSession, xfCsrf, xfUser, xfTTATrust FROM LOGIN
                """.trimIndent()
            )

            db.execSQL("DROP TABLE LOGIN")
            db.execSQL("ALTER TABLE login_table_drop_xfToken RENAME TO LOGIN")
        }
    }

    /**
     * Room chains migrations by their start and end versions, so a version 2 file runs 2→3 and
     * then 3→4. With no path to the current version and no destructive fallback, opening the
     * database throws.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): VozDatabase {
        return Room.databaseBuilder(context, VozDatabase::class.java, "VOZ_db")
            .addMigrations(MIGRATION_1_2)
            .addMigrations(MIGRATION_2_3)
            .addMigrations(MIGRATION_3_4)
            .build()
    }

    /**
     * These providers are unscoped, so Hilt calls the getter on the singleton database at each
     * injection.
     */
    @Provides
    fun provideHistoryDao(db: VozDatabase): HistoryDao = db.getHistory()

    @Provides
    fun provideLoginDao(db: VozDatabase): LoginDao = db.getLogin()

    @Provides
    fun provideEmojiSource(db: VozDatabase): EmojiSourceDao = db.getEmojiSource()

    @Provides
    fun provideEmojiList(db: VozDatabase): EmojiListDao = db.getEmojiList()
}
