/*
 * Notification items with a flag for more, and an optional link that defaults to null.
 */
package com.alnezo.vozvn.data.models

data class NotificationModel(
    val isMore: Boolean,
    val alertList : List<NotificationItemModel>,
    val nextLink: String? = null
)
