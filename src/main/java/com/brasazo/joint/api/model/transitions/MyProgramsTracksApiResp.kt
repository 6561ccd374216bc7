/*
 * Holds a decoded tracks response, split into active and available track lists read from
 * snake_case JSON keys.
 */
package com.brasazo.joint.api.model.transitions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both lists default to null, so a body lacking either key still decodes.
 */
@Serializable
data class MyProgramsTracksApiResp(
    @SerialName("active_tracks")
    val activeTracks: List<MyProgramsActiveTrackApiResp>? = null,
    @SerialName("available_tracks")
    val availableTracks: List<MyProgramsAvailableTrackApiResp>? = null,
)
