package com.brasazo.joint.model.transitions

/**
 * A program track the member is on, with the transitions to other tracks offered from it (null
 * when the API sent none).
 */
data class MyProgramsActiveTrack(
    val id: Int,
    val name: String,
    val state: String?,
    val type: String?,
    val description: String?,
    val imageId: String?,
    val transitionOptions: List<MyProgramsTransitionOption>?,
)
