/*
 * Serializable model of one resource card, mapping the snake_case keys card_id and
 * estimated_read_time_minutes to camelCase properties.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires group, icon, title and url because they have no defaults; a missing type
 * becomes "maven-resource-card".
 */
@Serializable
data class MavenResourceCardApiResp(
    val type: String? = "maven-resource-card",
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuId: String? = null,
    val group: String,
    val icon: String?,
    val title: String,
    val url: String,
    @SerialName("estimated_read_time_minutes")
    val estimatedReadTimeMins: Int? = null,
)
