/*
 * Describes one reaction entry as optional strings plus a required reaction type, and can supply
 * sample entries. Every field except type is a nullable string that defaults to null, so callers
 * must handle absent values. Counts such as messages, reactionScore and points are stored as text
 * rather than numbers. The id is the only field filled in automatically: each construction draws a
 * new random UUID, so two entries with otherwise identical fields are still unequal. The companion
 * builds the sample list on demand.
 */
package com.alnezo.vozvn.data.models

import java.util.UUID

/**
 * Equality and hashing come from the data class, so they include the generated id; copy() keeps
 * the existing id unless a new one is passed.
 */
data class ReactionItemModel(
    val id: String = UUID.randomUUID().toString(),
    val username: String? = null,
    val userTitle: String? = null,
    val usernameLink: String? = null,
    val usernameImageLink: String? = null,
    val backgroundImage: String? = null,
    val colorText: String? = null,
    val messages: String? = null,
    val reactionScore: String? = null,
    val points: String? = null,
    val date: String? = null,
    val type: ReactionType,
) {
    companion object {
        /**
         * Returns a new mutable list of six entries on every call, each with a freshly generated
         * id, so callers may change it without affecting later calls. Five entries use Ung and one
         * uses Gach. The fourth entry sets usernameImageLink to a single letter, alongside
         * backgroundImage and colorText, instead of an image URL. The last four entries share one
         * usernameLink.
         */
        fun getFakeReactionModel() = mutableListOf(
            ReactionItemModel(
                username = "forumuser1",
                userTitle = "Senior Member",
                usernameLink = "/u/forumuser1.1656549/",
                usernameImageLink = "https://avatars.example/m/1777/1777940.jpg?1650864402",
                colorText = "#2eb8b8",
                messages = "221",
                reactionScore = "49",
                points = "113",
                date = "57 minutes ago",
                type = ReactionType.Ung
            ),
            ReactionItemModel(
                username = "forumuser2",
                userTitle = "Senior Member",
                usernameLink = "/u/forumuser2.993090/",
                usernameImageLink = "https://avatars.example/m/1777/1777940.jpg?1650864402",
                messages = "3047",
                reactionScore = "1212",
                points = "121312",
                date = "Today at 4:24 AM",
                type = ReactionType.Gach
            ),
            ReactionItemModel(
                username = "forumuser3",
                userTitle = "Senior Member",
                usernameLink = "/u/forumuser3.1357812/",
                usernameImageLink = "https://avatars.example/m/126/126967.jpg?1674484284",
                messages = "122",
                reactionScore = "123",
                points = "434",
                date = "Today at 3:17 AM",
                type = ReactionType.Ung
            ),
            ReactionItemModel(
                username = "Msajcjkasjk",
                userTitle = "Senior Member",
                usernameLink = "/u/forumuser3.1357812/",
                usernameImageLink = "M",
                backgroundImage = "#adebeb",
                colorText = "#2eb8b8",
                messages = "122",
                reactionScore = "123",
                points = "434",
                date = "Today at 3:17 AM",
                type = ReactionType.Ung
            ),
            ReactionItemModel(
                username = "12312312",
                userTitle = "Senior Member",
                usernameLink = "/u/forumuser3.1357812/",
                usernameImageLink = "https://avatars.example/m/2060/2060436.jpg?1737681485",
                messages = "122",
                reactionScore = "123",
                points = "434",
                date = "Today at 3:17 AM",
                type = ReactionType.Ung
            ),
            ReactionItemModel(
                username = "CSBTETTETE",
                userTitle = "Senior Member",
                usernameLink = "/u/forumuser3.1357812/",
                usernameImageLink = "https://avatars.example/m/1978/1978669.jpg?1710679841",
                messages = "122",
                reactionScore = "123",
                points = "434",
                date = "Today at 3:17 AM",
                type = ReactionType.Ung
            ),
        )
    }
}
