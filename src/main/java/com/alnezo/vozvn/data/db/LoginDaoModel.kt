/*
 * Defines one LOGIN row: a user name and four nullable cookie values, keyed by an id that Room
 * assigns when it is left at 0.
 */
package com.alnezo.vozvn.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "LOGIN")
data class LoginDaoModel(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val userName: String,
    @ColumnInfo(name = "xfSession")
    val xfSession: String?,
    @ColumnInfo(name = "xfCsrf")
    val xfCsrf: String?,
    @ColumnInfo(name = "xfUser")
    val xfUser: String?,
    @ColumnInfo(name = "xfTTATrust")
    val xfTTATrust: String?,
)
