/*
 * Serializable model of a transition splash dashboard card. Properties without a default, such as
 * uuid, image, title and options, must appear in the JSON. The snake_case keys card_id and
 * is_native_assessment are mapped with SerialName.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransitionSplashApiResp(
    val type: String? = "transition-splash",
    val token: String? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String,
    val slug: String? = null,
    val image: String?,
    val title: String,
    val body: String,
    val dismissible: Boolean,
    val options: List<ResponseOptionApiResp>,
    @SerialName("is_native_assessment")
    val isNativeAssessment: Boolean = false,
    val assessment: String? = null,
)
