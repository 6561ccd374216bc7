/*
 * Holds wallet qualification data decoded by kotlinx.serialization from snake_case JSON keys, with
 * every field optional and null when absent.
 */
package com.brasazo.joint.api.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletQualificationResp(
    @SerialName("id")
    val walletId: String? = null,
    @SerialName("currency_code")
    val currencyCode: String? = null,
    @SerialName("reimbursement_method")
    val reimbursementMethod: String? = null,
    @SerialName("state")
    val state: String? = null,
    @SerialName("reimbursement_organization_settings")
    val reimbursementOrganizationSettings: ReimbursementOrganizationSettingsResp? = null
) {
    /**
     * True only when the ID, currency code, state and organization settings are all null;
     * reimbursementMethod is not checked, so it may still hold a value.
     */
    fun isEmpty(): Boolean {
        return walletId == null &&
               currencyCode == null &&
               state == null &&
               reimbursementOrganizationSettings == null
    }
}
