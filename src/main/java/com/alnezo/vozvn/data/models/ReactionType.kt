/*
 * The two reaction kinds; every ReactionItemModel must carry one.
 */
package com.alnezo.vozvn.data.models

enum class ReactionType {
    Ung,Gach
}
