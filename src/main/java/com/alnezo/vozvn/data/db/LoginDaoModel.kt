package com.alnezo.vozvn.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, an id of 0 lets SQLite assign the key on insert. The xf_ fields are nullable.
 */
@Entity(tableName = "ACCOUNTS")
data class LoginDaoModel(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val userName: String,
    @ColumnInfo(name = "xf_session")
    val xfSession: String?,
    @ColumnInfo(name = "xf_csrf")
    val xfCsrf: String?,
    @ColumnInfo(name = "xf_user")
    val xfUser: String?,
    @ColumnInfo(name = "xf_tfa_trust")
    val xfTTATrust: String?,
)
