package com.brasazo.core.data.repos.wallet

import com.brasazo.core.data.model.WalletStatus
import com.brasazo.joint.model.enums.WalletReimbursementMethod
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.joint.model.wallet.WalletEnrollment
import com.brasazo.joint.model.wallet.WalletQualification

/**
 * The member's wallet: enrollment, eligibility survey results and reimbursement status.
 */
interface WalletRepository {
    suspend fun getEnrollment(): WalletEnrollment?

    /**
     * Submits the eligibility answers and returns the resulting qualification.
     */
    suspend fun getQualification(eligibility: WalletEligibility): WalletQualification

    suspend fun getQualifications(): List<WalletQualification>

    suspend fun getWalletSummary(): WalletStatus?

    suspend fun isReimbursementSupported(method: WalletReimbursementMethod): Boolean
}
