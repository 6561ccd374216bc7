package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import yt.CallToActionMapper
import lv.FeaturedActivity

/**
 * The nullable properties accept JSON null, while title, goalId, id, isCustom and cta must hold
 * non-null values to decode.
 */
@Serializable
data class FeaturedActivityApiResp(
    @SerialName("activity_type") val activityType: String?,
    @SerialName("activity_type_display_text") val activityTypeDisplayText: String?,
    @SerialName("resource_id_criteria") val resourceIdCriteria: Int?,
    @SerialName("default_activity_id") val defaultActivityId: Int?,
    val title: String,
    @SerialName("subtitle_lines") val subtitleLines: List<String>?,
    @SerialName("goal_id") val goalId: Int,
    val id: Int,
    @SerialName("is_custom") val isCustom: Boolean,
    val thumbnail: ThumbnailApiResp?,
    val cta: CallToActionApiResp
) {

    fun toDomain(): FeaturedActivity {
        // Arguments are positional, so their order must match FeaturedActivity's constructor; the
        // thumbnail URL is null whenever thumbnail is absent.
        return FeaturedActivity(
            id,
            activityTypeDisplayText,
            title,
            CallToActionMapper().map(cta),
            thumbnail?.url,
            isCustom,
            subtitleLines,
            thumbnail?.url
        )
    }
}
