/*
 * Models a dashboard content-carousel block as JSON decoded with kotlinx.serialization, nesting
 * cards and their course chapters; snake_case keys are mapped to camelCase properties.
 */
package com.brasazo.api.dashboard.block

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under polymorphic DashboardBlock decoding, this name is the type discriminator; title and
 * featuredIndex must be present, and featuredIndex is not checked against the cards size.
 */
@Serializable
@SerialName(value = "content-carousel-block")
data class ContentCarouselBlockApiResp(
    val title: String,
    val cta: CallToActionApiResp? = null,
    @SerialName("show_content_type")
    val showContentType: Boolean = false,
    @SerialName("featured_index")
    val featuredIndex: Int,
    val cards: List<CarouselCardApiResp> = emptyList()
) : DashboardBlock {
    /**
     * Cards require slug, mediaType and title; other fields become null when absent.
     */
    @Serializable
    data class CarouselCardApiResp(
        val slug: String,
        @SerialName("media_type")
        val mediaType: MediaTypeApiResp,
        val title: String,
        val image: ImageApiResp? = null,
        @SerialName("length_in_minutes")
        val lengthInMins: Int? = null,
        @SerialName("chapters")
        val chapters: List<CarouselCourseChapterApiResp>? = null
    )

    /**
     * Each chapter carries only an optional length.
     */
    @Serializable
    data class CarouselCourseChapterApiResp(
        @SerialName("length_in_minutes")
        val lengthInMins: Int? = null
    )
}
