/*
 * Holds the inactive_tracks JSON array as a list, which is empty when the key is missing.
 */
package com.brasazo.api.tracks

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class InactiveTracksApiResp(@SerialName("inactive_tracks") val inactiveTracks: List<InactiveTrackApiResp> = emptyList())
