/*
 * Holds a course callout's title and its required call to action.
 */
package com.brasazo.api.learn

import kotlinx.serialization.Serializable

@Serializable
data class CourseCalloutResp(
    val title: String,
    val cta: CourseCtaResp,
)
