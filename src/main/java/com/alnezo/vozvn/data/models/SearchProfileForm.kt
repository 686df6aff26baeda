/*
 * Holds profile-post search criteria; every field is a string that defaults to empty.
 */
package com.alnezo.vozvn.data.models

data class SearchProfileForm(
    val keyword: String = "",
    val postedBy: String = "",
    val postedOnTheProfileOfMember: String = "",
    val newerThan: String = "",
    val olderThan: String = ""
)
