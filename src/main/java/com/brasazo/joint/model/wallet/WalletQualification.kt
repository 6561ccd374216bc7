package com.brasazo.joint.model.wallet

import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.enums.WalletReimbursementMethod
import com.brasazo.joint.model.ids.WalletId
import com.brasazo.joint.model.types.Currency

/**
 * A wallet the member qualified for, with its organization's settings and how it pays out.
 */
data class WalletQualification(
    val walletId: WalletId,
    val organizationSettings: WalletOrganizationSettings,
    val currency: Currency,
    val state: WalletEnrollmentState,
    val reimbursementMethod: WalletReimbursementMethod,
)
