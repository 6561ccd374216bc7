/*
 * Decodes a response holding the active tracks, each entry read as ActiveTrackApiResp.
 */
package com.brasazo.api.tracks

import com.brasazo.joint.api.model.user.ActiveTrackApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing active_tracks key decodes to an empty list rather than failing.
 */
@Serializable
class ActiveTracksApiResp(
    @SerialName("active_tracks")
    val activeTracks: List<ActiveTrackApiResp> = listOf()
)
