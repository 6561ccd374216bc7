/*
 * Describes one care need inside a need-based care block, with its heading and body text, an
 * optional call to action and provider image entries.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "provider_images" key decodes as an empty list, and single entries may be null.
 */
@Serializable
data class NeedBasedCareNeedApiResp(
    val title: String,
    @SerialName("provider_images")
    val providerImages: List<String?> = emptyList(),
    val subheader: String,
    val body: String,
    val cta: CallToActionApiResp?,
)
