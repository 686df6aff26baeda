/*
 * Declares the Room queries on the LOGIN table: inserting or replacing a saved account,
 * overwriting one cookie column at a time by row id, looking accounts up by user name or id, and
 * deleting one account or all of them.
 */
package com.alnezo.vozvn.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LoginDao {
    /**
     * REPLACE removes any row with the same primary key before inserting, and the returned Long is
     * the new row's rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addUserAccount(loginModel: LoginDaoModel) : Long

    @Update(entity = LoginDaoModel::class, onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateAccount(loginModel: LoginDaoModel)

    /**
     * This changes the row with that id (the saved login's row id). No match leaves the table as
     * it is.
     */
    @Query("UPDATE LOGIN SET xfSession=:xfSession WHERE id = :id")
    suspend fun updateAccountForXF_SESSION(xfSession: String, id: String)

    @Query("UPDATE LOGIN SET xfCsrf=:xfCsrf WHERE id = :id")
    suspend fun updateAccountForxf_csrf(xfCsrf: String, id: String)

    @Query("UPDATE LOGIN SET xfUser=:xfUser WHERE id = :id")
    suspend fun updateAccountForXF_USER(xfUser: String, id: String)

    @Query("SELECT * FROM LOGIN WHERE userName=:userName")
    suspend fun getUsernameCookie(userName: String): LoginDaoModel?

    @Query("SELECT * FROM LOGIN WHERE id=:id")
    suspend fun getAccountByID(id: String) : LoginDaoModel?

    @Query("SELECT EXISTS(SELECT * FROM LOGIN WHERE userName = :userName)")
    suspend fun checkUserExist(userName: String): Boolean

    /**
     * Removes every row with that user name; if none matches, the table is left unchanged.
     */
    @Query("DELETE FROM LOGIN WHERE userName = :userName")
    suspend fun deleteUserAccount(userName: String)

    @Query("DELETE FROM LOGIN")
    suspend fun deleteAllAccounts()
}
