/*
 * Models one dashboard entry offering a title, an optional call to action and the tracks a user
 * can pick next, decoded from JSON by kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.model.transitions.MyProgramsAvailableTrackApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type field defaults to this class's serial name, choose-next-program, and available_tracks
 * falls back to an empty list when the key is absent.
 */
@Serializable
@SerialName("choose-next-program")
data class ChooseNextProgramApiResp(
    @SerialName("type") override val serialName: String = ChooseNextProgramApiResp.serializer().descriptor.serialName,
    val uuid: String?,
    @SerialName("_id") val id: String,
    val title: String,
    @SerialName("available_tracks") val availableTracks: List<MyProgramsAvailableTrackApiResp> = emptyList(),
    val cta: CallToActionApiResp?,
) : DashboardItem
