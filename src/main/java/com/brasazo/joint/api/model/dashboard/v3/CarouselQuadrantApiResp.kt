/*
 * Holds one carousel quadrant whose fields are all nullable and default to null when their key is
 * absent.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
data class CarouselQuadrantApiResp(
    val uuid: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val image: String? = null,
    val url: String? = null,
)
