/*
 * Pairs required display text with a URL, both decoded from JSON.
 */
package com.brasazo.api.learn

import kotlinx.serialization.Serializable

@Serializable
data class CourseCtaResp(
    val text: String,
    val url: String
) {
    companion object
}
