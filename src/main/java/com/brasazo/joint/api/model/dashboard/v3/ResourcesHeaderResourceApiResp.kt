/*
 * Holds one resource header card decoded from JSON with kotlinx.serialization, mapping snake_case
 * keys such as card_id onto Kotlin property names.
 */
package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Because cardType is transient, it is never read from JSON and always keeps its default; image,
 * title and url have no defaults, so their keys must appear in the JSON even when their values are
 * null.
 */
@Serializable
data class ResourcesHeaderResourceApiResp(
    @Transient val cardType: String = "resources-header-card",
    val id: Long? = null,
    @SerialName("card_id") val cardId: String? = null,
    val uuid: String? = null,
    val image: String?,
    val title: String?,
    val excerpt: String? = null,
    val url: String?,
    val cta: CallToActionApiResp? = null,
    @SerialName("estimated_read_time_minutes") val estimatedReadTimeMins: Int? = null,
    @SerialName("media_type") val contentType: String? = null,
    @SerialName("chapters") val chapters: List<ResourceHeaderResourceChapterApiResp>? = null,
)
