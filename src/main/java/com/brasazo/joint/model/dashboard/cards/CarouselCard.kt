/*
 * Models carousel cards as a closed set of variants. Each variant exposes tracking attributes
 * through the shared abstract property, so callers can read them without knowing the variant. The
 * variants differ in content: response options, selection and visit actions, completion labels, or
 * four optional quadrants.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.Url

sealed class CarouselCard {
    /**
     * Every variant overrides this, and it is the only member they all share.
     */
    abstract val attributes: DashboardV3TrackingAttributes

    /**
     * Unlike the other variants, sourceType has no default here, so callers must choose it. Body
     * defaults to null and completed to false.
     */
    data class ResponseCard(
        override val attributes: DashboardV3TrackingAttributes,
        val sourceType: SourceType,
        val icon: Url,
        val iconTitle: String,
        val title: String,
        val body: String? = null,
        val completed: Boolean = false,
        val options: List<CarouselResponseOption>
    ) : CarouselCard()

    /**
     * Both actions are nullable, so a card may carry neither.
     */
    data class ConfirmationCard(
        override val attributes: DashboardV3TrackingAttributes,
        val sourceType: SourceType = SourceType.CONFIRMATION,
        val icon: Url,
        val iconTitle: String,
        val title: String,
        val body: String,
        val completed: Boolean,
        val selectionAction: ActionSpec?,
        val visitAction: ActionSpec?,
    ) : CarouselCard()

    /**
     * Keeps separate labels for the uncompleted and completed states next to the completed flag.
     */
    data class ResourceCard(
        override val attributes: DashboardV3TrackingAttributes,
        val sourceType: SourceType = SourceType.RESOURCE,
        val icon: Url,
        val iconTitle: String,
        val title: String,
        val body: String,
        val uncompletedLabel: String,
        val completedLabel: String,
        val completed: Boolean,
        val selectionAction: ActionSpec?,
    ) : CarouselCard()

    /**
     * Any of the four quadrants may be null.
     */
    data class QuadrantCard(
        override val attributes: DashboardV3TrackingAttributes,
        val sourceType: SourceType = SourceType.QUADRANT,
        val icon: Url,
        val iconTitle: String,
        val topLeftQuadrant: CarouselQuadrantItem?,
        val topRightQuadrant: CarouselQuadrantItem?,
        val bottomLeftQuadrant: CarouselQuadrantItem?,
        val bottomRightQuadrant: CarouselQuadrantItem?,
    ) : CarouselCard()

    /**
     * TRANSITION is no variant's default, so it appears only where a caller passes it explicitly.
     */
    enum class SourceType {
        RESPONSE,
        TRANSITION,
        CONFIRMATION,
        RESOURCE,
        QUADRANT
    }
}
