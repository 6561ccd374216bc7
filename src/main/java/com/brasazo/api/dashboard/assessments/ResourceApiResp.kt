package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.Serializable

/**
 * Part of a question's info
 */
@Serializable
internal data class ResourceApiResp(
    val title: String,
    val url: String
)
