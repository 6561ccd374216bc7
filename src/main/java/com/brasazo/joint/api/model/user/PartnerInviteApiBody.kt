/*
 * Partner-invite request body; its id serializes under the key pedInviteId.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.Serializable

@Serializable
data class PartnerInviteApiBody(
    val pedInviteId: String
)
