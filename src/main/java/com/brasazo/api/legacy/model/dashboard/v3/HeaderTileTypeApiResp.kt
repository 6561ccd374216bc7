package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Specifies the header tile to render.
 */
@Serializable
enum class HeaderTileTypeApiResp {
    /**
     * Indicates that the header tile is for baby/pregnancy size.
     */
    @SerialName("baby-size-tile")
    BABY_SIZE,
    /**
     * Indicates that the header tile is for symptoms.
     */
    @SerialName("symptoms-tile")
    SYMPTOMS
}
