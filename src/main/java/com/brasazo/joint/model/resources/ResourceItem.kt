package com.brasazo.joint.model.resources

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A library resource (article, video, quiz...) as listed in the library; [index] is its position
 * across the listing and [resourceIndex] the position the API gave it, if any.
 */
@Parcelize
data class ResourceItem(
    val id: Int?,
    val resourceIndex: Int?,
    val type: ResourceContentType,
    val title: String,
    val description: String?,
    val slugValue: String,
    val imageUrl: String?,
    val thumbnailUrl: String?,
    val index: Int,
) : Parcelable
