/*
 * Names the four post actions: reply, edit, create, and create for the inbox.
 */
package com.alnezo.vozvn.util

enum class POSTTYPE {
    REPLY,
    EDIT,
    CREATE,
    CREATE_INBOX,
}
