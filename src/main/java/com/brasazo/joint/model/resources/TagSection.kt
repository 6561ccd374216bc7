package com.brasazo.joint.model.resources

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A library tag with the resources listed under it; [index] is the section's position.
 */
@Parcelize
data class TagSection(
    val index: Int,
    val id: Int,
    val name: String,
    val displayName: String,
    val resources: List<ResourceItem>,
) : Parcelable
