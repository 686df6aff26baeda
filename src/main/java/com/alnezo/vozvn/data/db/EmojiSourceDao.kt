/*
 * Declares Room access to EMOJI_HEADER sources and, through EmojiSourceWithEmojis, to their emoji
 * rows. It covers insertion, lookup by id or name, listing all or only active sources, setting the
 * active flag, and deleting a source.
 */
package com.alnezo.vozvn.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.alnezo.vozvn.data.models.emoji.EmojiSourceModel
import com.alnezo.vozvn.data.models.emoji.EmojiSourceWithEmojis

@Dao
interface EmojiSourceDao {
    @Insert(onConflict = OnConflictStrategy.ABORT) suspend fun addEmojiSource(data: EmojiSourceModel) : Long
    /**
     * This returns only the active sources.
     */
    @Query("SELECT * FROM EMOJI_HEADER WHERE isActive = 1") suspend fun getActiveSources() : List<EmojiSourceModel>
    @Transaction @Query("SELECT * FROM EMOJI_HEADER ORDER BY CASE WHEN isDefault = 1 THEN 0 ELSE 1 END, id") suspend fun getAllSourcesWithEmojis() : List<EmojiSourceWithEmojis>
    @Transaction @Query("SELECT * FROM EMOJI_HEADER WHERE id = :sourceId") suspend fun getSourceWithEmojis(sourceId: Int) : EmojiSourceWithEmojis
    /**
     * Returns null when no source has this name.
     */
    @Query("SELECT * FROM EMOJI_HEADER WHERE sourceName = :sourceName") suspend fun getSourceByName(sourceName: String) : EmojiSourceModel?
    @Update
    suspend fun updateSource(source: EmojiSourceModel)
    /**
     * Changes only the isActive column, leaving the other fields of the source untouched.
     */
    @Query("UPDATE EMOJI_HEADER SET isActive = :active WHERE id = :id") suspend fun updateActive(id: Int, active: Boolean)
    @Query("DELETE FROM EMOJI_HEADER WHERE id = :id") suspend fun deleteSource(id: Int)

    @Transaction
    @Query("SELECT * FROM EMOJI_HEADER WHERE isActive = 1")
    suspend fun getAllSourcesWithEmojisActive() : List<EmojiSourceWithEmojis>

}
