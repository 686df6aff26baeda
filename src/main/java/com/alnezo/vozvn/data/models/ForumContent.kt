/*
 * Defines a closed set of forum list items, a sub-forum entry and a thread entry, so a `when` over
 * ForumContent can cover both without an else branch. Neither subclass is a data class, so
 * equality and hashing are by reference. Each instance gets a fresh random UUID id unless one is
 * passed. ThreadModel also maps a thread label to a background colour and a text colour as packed
 * ARGB ints.
 */
package com.alnezo.vozvn.data.models

import java.util.UUID

sealed class ForumContent{

    // Loại forum
    class SubForumModel(
        val id: String = UUID.randomUUID().toString(),
        val forum: String,
        val link: String,
        val messages: String,
        val threads: String,
        val unread: Boolean?
    ) : ForumContent()

    /**
     * Only title, date, link and isThreadLocked have no default; every other field is null unless
     * supplied.
     */
    class ThreadModel(
        val id: String = UUID.randomUUID().toString(),
        val title: String,
        val date: String,
        val link: String,
        val originalURL: String? = null,
        val contentMsg: String? = null,
        val isRead: Boolean? = null,
        val label: String? = null,
        val replies: String? = null,
        val view: String? = null,
        val username: String? = null,
        val isThreadLocked: Boolean,
        val isSticky: Boolean? = null
    ) : ForumContent() {
        /**
         * Matches the label exactly and case-sensitively and ignores this instance's fields;
         * unknown labels fall back to 0xFFFFCC00. Each literal exceeds Int range as a Long, so
         * toInt keeps the low 32 bits; for example, 0xFF472C06 becomes a negative Int whose top
         * byte, the alpha, is 0xFF.
         */
        fun getBackground(value: String): Int {
            return when (value) {
                "tin tức" -> 0xFF472C06.toInt()
                "kiến thức" -> 0xFF4169E1.toInt()
                "thảo luận" -> 0xFF122640.toInt()
                "thắc mắc" -> 0xFFFFCC00.toInt()
                "HN" -> 0xFF008000.toInt()
                "SG" -> 0xFFE00000.toInt()
                "TQ" -> 0xFF808080.toInt()
                "ĐN" -> 0xFF4169E1.toInt()
                "khoe" -> 0xFF008000.toInt()
                "góp ý" -> 0xFF008000.toInt()
                "đánh giá" -> 0xFFE00000.toInt()
                else -> 0xFFFFCC00.toInt()
            }
        }

        /**
         * Pairs with getBackground for the same label. Labels absent here, such as thắc mắc or any
         * unknown value, get 0xFF000000. Every listed label except tin tức and thảo luận gets
         * 0xFFFFFFFF.
         */
        fun getColor(value: String): Int {
            return when (value) {
                "tin tức" -> 0xFFF7D3A1.toInt()
                "thảo luận" -> 0xFF6494D3.toInt()
                "kiến thức" -> 0xFFFFFFFF.toInt()
                "khoe" -> 0xFFFFFFFF.toInt()
                "TQ" -> 0xFFFFFFFF.toInt()
                "đánh giá" -> 0xFFFFFFFF.toInt()
                "SG" -> 0xFFFFFFFF.toInt()
                "góp ý" -> 0xFFFFFFFF.toInt()
                "HN" -> 0xFFFFFFFF.toInt()
                "ĐN" -> 0xFFFFFFFF.toInt()
                else -> 0xFF000000.toInt()
            }
        }
    }
}
