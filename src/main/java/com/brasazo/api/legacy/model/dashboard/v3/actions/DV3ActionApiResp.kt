/*
 * Models a serializable action that is either a toast message or a link with display text.
 */
package com.brasazo.api.legacy.model.dashboard.v3.actions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class DV3ActionApiResp {

    @Serializable
    @SerialName("toast")
    data class Toast(val message: String) : DV3ActionApiResp()

    @Serializable
    @SerialName("link")
    data class Link(val url: String, val text: String) : DV3ActionApiResp()
}
