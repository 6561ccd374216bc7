/*
 * Models one quadrant entry in which image is the only field allowed to be null.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
data class NavigationQuadrantQuadrantApiResp(
    val slug: String,
    val image: String?,
    val title: String,
    val subtitle: String,
    val url: String,
)
