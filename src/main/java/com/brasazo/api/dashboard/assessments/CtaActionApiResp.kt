/*
 * Serializable call-to-action pairing a label with a URL; neither may be null.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.Serializable

@Serializable
internal data class CtaActionApiResp(
    val label: String,
    val url: String
)
