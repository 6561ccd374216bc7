/*
 * Bundles specialties and verticals under a name and title, with optional description and image.
 */
package com.brasazo.joint.model

data class VerticalGrouping(
    val name: String,
    val title: String,
    val description: String?,
    val imageId: String?,
    val specialties: List<Specialty>,
    val verticals: List<VerticalObject>,
)
