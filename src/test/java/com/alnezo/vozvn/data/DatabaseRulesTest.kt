/*
 * Checks storage rules on a database opened through DatabaseModule before each test and closed
 * after it. Login rows are found and updated by their row id. History and login rows handle a
 * repeated id in opposite ways. History pages sort by date. Deleting an emoji source also removes
 * its emoji rows. Every DAO comes from the same DatabaseModule provider functions, built on the
 * one db field.
 */
package com.alnezo.vozvn.data

import com.alnezo.vozvn.data.db.LoginDaoModel
import com.alnezo.vozvn.data.db.VozDatabase
import com.alnezo.vozvn.data.models.ThreadHistoryModel
import com.alnezo.vozvn.data.models.emoji.EmojiListModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceModel
import com.alnezo.vozvn.di.DatabaseModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.alnezo.vozvn.AppTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The rules the jobs rest on, through the database that DatabaseModule provides. */
@RunWith(AppTestRunner::class)
class DatabaseRulesTest {
    private lateinit var db: VozDatabase

    @Before
    fun open() {
        db = DatabaseModule.provideDatabase(RuntimeEnvironment.getApplication())
    }

    @After
    fun close() = db.close()

    // J1/J6: the saved login (pref CUL) is the row id; lookups and cookie updates go by that id.
    @Test
    fun savedLoginIsFoundAndUpdatedByRowId() = runBlocking {
        val dao = DatabaseModule.provideLoginDao(db)
        dao.addUserAccount(LoginDaoModel(userName = "guestMode", xfSession = "g", xfCsrf = "c", xfUser = null, xfTTATrust = null))
        // addUserAccount returns the new row id. The id-based DAO calls below take it as a string.
        val id = dao.addUserAccount(LoginDaoModel(userName = "alice", xfSession = "s1", xfCsrf = null, xfUser = "u1", xfTTATrust = "t1"))

        // Only alice's row should change. The guest row's session is checked afterwards to show it
        // is still g.
        dao.updateAccountForXF_SESSION("s2", id.toString())

        val saved = dao.getAccountByID(id.toString())!!
        assertEquals("alice", saved.userName)
        assertEquals("s2", saved.xfSession)
        assertEquals("g", dao.getUsernameCookie("guestMode")!!.xfSession)
        // A user name passed where an id is expected finds nothing, so getAccountByID matches the
        // id and not the name.
        assertNull(dao.getAccountByID("alice"))
    }

    // J5/J6: a row added again under its id keeps the history entry (IGNORE) and replaces the account (REPLACE).
    @Test
    fun rowsAddedAgainFollowTheirConflictRules() = runBlocking {
        val history = DatabaseModule.provideHistoryDao(db)
        history.addHistory(ThreadHistoryModel(id = 7, currentURL = "/t/a.1/", title = "first", pageScrollY = 0, currentPage = "1", date = Date(1), userLogged = "alice"))
        // Id 7 is inserted again with a different URL and title. Only "first" remains, so the
        // second insert is dropped rather than replacing the row.
        history.addHistory(ThreadHistoryModel(id = 7, currentURL = "/t/b.2/", title = "second", pageScrollY = 0, currentPage = "1", date = Date(2), userLogged = "alice"))
        assertEquals(listOf("first"), history.getAllHistory().map { it.title })

        val logins = DatabaseModule.provideLoginDao(db)
        logins.addUserAccount(LoginDaoModel(3, "alice", "s1", null, null, null))
        // Row 3 is inserted twice, with s1 and then s2. Reading s2 back shows the login table
        // replaces on conflict, the opposite of history.
        logins.addUserAccount(LoginDaoModel(3, "alice", "s2", null, null, null))
        assertEquals("s2", logins.getAccountByID("3")!!.xfSession)
    }

    // J5: history pages list the newest visit first.
    @Test
    fun historyPagesAreNewestFirst() = runBlocking {
        val dao = DatabaseModule.provideHistoryDao(db)
        // The rows are inserted out of time order (1000, 3000, 2000 ms), so the order checked
        // below can only come from sorting by date, not from insertion order.
        listOf("old" to 1_000L, "newest" to 3_000L, "middle" to 2_000L).forEach { (title, time) ->
            dao.addHistory(ThreadHistoryModel(currentURL = "/t/$title.1/", title = title, pageScrollY = 0, currentPage = "1", date = Date(time), userLogged = "alice"))
        }

        // The two asserts show getHistoryPage as (count, offset). Count 2 at offset 0 gives newest
        // then middle, and offset 2 gives the one row left, old.
        assertEquals(listOf("newest", "middle"), dao.getHistoryPage(2, 0).map { it.title })
        assertEquals(listOf("old"), dao.getHistoryPage(2, 2).map { it.title })
    }

    // J25: deleting an emoji source deletes its emojis and leaves other sources whole.
    @Test
    fun deletingEmojiSourceDeletesItsEmojis() = runBlocking {
        val sources = DatabaseModule.provideEmojiSource(db)
        val emojis = DatabaseModule.provideEmojiList(db)
        fun source(name: String) = EmojiSourceModel(sourceName = name, imageHeader = "h", isUnicode = false, lastUpdated = Date(0), version = 1, isActive = true)
        // addEmojiSource returns a Long row id, narrowed to Int to fit EmojiListModel.sourceID.
        val kept = sources.addEmojiSource(source("kept")).toInt()
        val dropped = sources.addEmojiSource(source("dropped")).toInt()
        emojis.addEmojis(listOf(EmojiListModel(emojiName = "a", sourceID = kept), EmojiListModel(emojiName = "b", sourceID = dropped), EmojiListModel(emojiName = "c", sourceID = dropped)))

        sources.deleteSource(dropped)

        assertNull(sources.getSourceByName("dropped"))
        assertEquals(listOf("kept" to listOf("a")), sources.getAllSourcesWithEmojis().map { it.source.sourceName to it.emojiList.map { e -> e.emojiName } })
        // Raw SQL counts every row in EMOJI_BODY, so this proves b and c are gone from storage and
        // not just missing from the joined query above.
        db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM EMOJI_BODY").use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }
}
