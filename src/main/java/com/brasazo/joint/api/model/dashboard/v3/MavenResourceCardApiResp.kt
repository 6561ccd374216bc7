/*
 * Describes one dashboard card as a serializable data class.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails unless group, icon, title and url are present; the other fields fall back to
 * their defaults.
 */
@Serializable
data class MavenResourceCardApiResp(
    val type: String? = "maven-resource-card",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuId: String? = null,
    val group: String,
    val icon: String,
    val title: String,
    val url: String
)
