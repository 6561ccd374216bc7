package com.brasazo.joint.model.transitions

/**
 * A program track the member may start.
 */
data class MyProgramsAvailableTrack(
    val name: String,
    val state: String?,
    val type: String?,
    val id: Int?,
    val description: String?,
    val imageId: String?,
    val displayName: String? = null,
)
