/*
 * Holds one username suggestion with optional avatar or initials styling; toString returns only
 * the username.
 */
package com.alnezo.vozvn.data.models

data class SuggestionModel(
   val username: String,
   val imageUrl: String?,
   val initials: String?,
   val initialsColor: String?,
   val backgroundColor: String?,
) {
   override fun toString(): String {
      return this.username
   }
}
