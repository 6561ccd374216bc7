/*
 * Groups nine metadata values in one data class with read-only properties, giving structural
 * equality, copy and toString over all of them; three of the fields are nullable.
 */
package com.brasazo.joint.model.metadata

import com.brasazo.joint.model.resources.ResourceContentType

data class MavenMetadata(
    val tokboxApiKey: String,
    val stripePaymentMethodKey: String,
    val stripeReimbursementsKey: String?,
    val clientEventsTrackingUrl: String,
    val messagingMemberCharacterLimit: Int,
    val contentTypes: List<ResourceContentType>,
    val androidMinVersion: Int?,
    val zigId: String?,
    val assetContentLengthLimit: Long
)
