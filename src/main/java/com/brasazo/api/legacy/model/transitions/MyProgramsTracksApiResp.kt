/*
 * Decodes a response carrying active and available track lists; each list stays null when its key
 * is absent.
 */
package com.brasazo.api.legacy.model.transitions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MyProgramsTracksApiResp(
    @SerialName("active_tracks") val activeTracks: List<MyProgramsActiveTrackApiResp>? = null,
    @SerialName("available_tracks") val availableTracks: List<MyProgramsAvailableTrackApiResp>? = null,
)
