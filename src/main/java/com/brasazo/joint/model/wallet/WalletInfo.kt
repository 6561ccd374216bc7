package com.brasazo.joint.model.wallet

import com.brasazo.joint.model.enums.WalletEnrollmentState

/**
 * Eligibilities win over enrollments. enrollmentState is null only when neither first entry
 * supplies a state.
 */
data class WalletInfo(
  val walletEligibilities: List<WalletEligibility> = listOf(),
  val walletEnrollments: List<WalletEnrollment> = listOf()
) {
  /** State of the first eligibility, falling back to the state of the first enrollment. */
  val enrollmentState: WalletEnrollmentState?
    get() =
      walletEligibilities.takeIf { it.isNotEmpty() }?.firstOrNull()?.state
        ?: walletEnrollments.takeIf { it.isNotEmpty() }?.firstOrNull()?.state
}
