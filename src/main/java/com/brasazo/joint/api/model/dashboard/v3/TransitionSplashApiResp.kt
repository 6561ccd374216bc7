/*
 * Holds one transition-splash entry decoded from JSON, with the card_id key mapped onto cardId.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields without defaults (uuid, image, title, body, dismissible, options) must be present in the
 * JSON or decoding fails; an absent type becomes "transition-splash".
 */
@Serializable
data class TransitionSplashApiResp(
    val type: String? = "transition-splash",
    val token: String? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String,
    val slug: String? = null,
    val image: String,
    val title: String,
    val body: String,
    val dismissible: Boolean,
    val options: List<ResponseOptionApiResp>,
)
