/*
 * Groups a list of reaction entries with a flag and an optional link that defaults to null.
 */
package com.alnezo.vozvn.data.models

data class ReactionModel(
    val isMore : Boolean,
    val reactionList : List<ReactionItemModel>,
    val nextLink : String? = null
)
