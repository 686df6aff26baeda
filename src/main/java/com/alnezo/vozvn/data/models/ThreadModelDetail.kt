package com.alnezo.vozvn.data.models

/**
 * Page numbers are held as strings; each defaults to null when not supplied.
 */
data class ThreadModelDetail(
   val listThreads: List<GroupThreadModel>,
   val curtPage: String? = null,
   val totalPage: String? = null,
   val nxtPage: String? = null,
   val prPage: String? = null ,
)
