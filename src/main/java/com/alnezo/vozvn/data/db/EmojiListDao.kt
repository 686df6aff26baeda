/*
 * Declares Room operations on EMOJI_BODY rows: a single insert that fails on conflict and returns
 * the row id, a bulk insert that replaces conflicting rows, and deletion of every row for one
 * source.
 */
package com.alnezo.vozvn.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alnezo.vozvn.data.models.emoji.EmojiListModel

@Dao
interface EmojiListDao {
    @Insert(onConflict = OnConflictStrategy.ABORT) suspend fun addEmoji(data: EmojiListModel) : Long
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun addEmojis(data: List<EmojiListModel>)
    @Query("DELETE FROM EMOJI_BODY WHERE sourceID = :sourceId")
    suspend fun deleteBySourceId(sourceId: Int)
}
