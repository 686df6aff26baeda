/*
 * Holds one page of grouped threads, with optional page numbers kept as strings.
 */
package com.alnezo.vozvn.data.models

data class ThreadModelDetail(
   val listThreads: List<GroupThreadModel>,
   val currentPage: String? = null,
   val totalPage: String? = null,
   val nextPage: String? = null,
   val prevPage: String? = null ,
)
