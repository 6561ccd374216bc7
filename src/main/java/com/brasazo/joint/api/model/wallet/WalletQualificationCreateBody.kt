/*
 * Holds a required settings id and optional state, serialized by kotlinx.serialization under
 * snake_case JSON keys.
 */
package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because newState defaults to null, default Json settings leave the state key out when it is
 * unset.
 */
@Serializable
data class WalletQualificationCreateBody(
    @SerialName("reimbursement_organization_settings_id")
    val organizationSettingsId: String,
    @SerialName("state")
    val newState: String? = null,
)
