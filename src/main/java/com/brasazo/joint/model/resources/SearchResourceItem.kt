/*
 * One resource search result, where bodyContent and imageUrl may be null.
 */
package com.brasazo.joint.model.resources

data class SearchResourceItem(
    val id: Int,
    val title: String,
    val bodyContent: String?,
    val slug: String,
    val imageUrl: String?,
    val documentId: String,
    val requestId: String
)
