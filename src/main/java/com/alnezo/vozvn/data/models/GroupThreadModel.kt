package com.alnezo.vozvn.data.models

/**
 * One titled group of a list page: stickyHeader is the group's title and threadModel its rows,
 * sub-forums or threads, in page order.
 */
data class GroupThreadModel(
   val stickyHeader: String,
   val threadModel: List<ForumContent>
)
