package com.brasazo.joint.model.wallet

import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.ids.WalletId
import com.brasazo.joint.model.ids.WalletOrganizationSettingsId

/**
 * A wallet the member qualifies for; state is null when the API sent none or an unknown one.
 */
data class WalletEligibility(
    val state: WalletEnrollmentState?,
    val employerResource: BenefitResource?,
    val memberResource: BenefitResource?,
    val organizationSettingsId: WalletOrganizationSettingsId?,
    val tpaPlanCode: String?,
    val walletId: WalletId?,
)
