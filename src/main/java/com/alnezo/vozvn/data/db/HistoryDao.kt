/*
 * Declares Room reads and writes for ThreadHistoryModel rows in the HISTORY table, including
 * newest-first paging by date.
 */
package com.alnezo.vozvn.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.alnezo.vozvn.data.models.ThreadHistoryModel

@Dao
interface HistoryDao {
    @Query("SELECT * FROM HISTORY")
    suspend fun getAllHistory(): List<ThreadHistoryModel>

    /**
     * IGNORE silently skips a row whose key already exists, so the stored entry stays as it was.
     * Changes to an existing entry go through updateHistory.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addHistory(threadSave: ThreadHistoryModel)

    @Query("DELETE FROM HISTORY")
    suspend fun deleteAllHistory()

    @Query("DELETE FROM HISTORY WHERE id = :id")
    suspend fun deleteHistory(id: Int)

    @Query("SELECT * FROM HISTORY WHERE id = :id")
    suspend fun getItemById(id: Int): ThreadHistoryModel

    /**
     * Pages are counted by offset. With pageSize 20 and offset 40, the query returns the 41st to
     * 60th most recent entries.
     */
    @Query("SELECT * FROM HISTORY ORDER BY date DESC LIMIT :pageSize OFFSET :offset")
    suspend fun getHistoryPage(pageSize: Int, offset: Int): List<ThreadHistoryModel>

    @Update
    suspend fun updateHistory(model: ThreadHistoryModel)
}
