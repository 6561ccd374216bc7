/*
 * Request body carrying the reimbursement organization settings id and an optional state, which
 * defaults to null when omitted.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class WalletQualificationCreateBody(
    @SerialName("reimbursement_organization_settings_id")
    val organizationSettingsId: String,
    @SerialName("state") val newState: String? = null,
)
