package com.brasazo.joint.api.model.dashboard.v3.actions

import kotlinx.serialization.Serializable

/**
 * Call to Action (CTA) to be shown on a card.
 */
@Serializable
data class CallToActionApiResp(
    /**
     * URL to go to for URL CTAs.
     */
    val url: String? = null,
    /**
     * Button text.
     */
    val text: String? = null,
    val type: String? = null,
    val action: CtaAction? = null,
    val style: String? = null
)
