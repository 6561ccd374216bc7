package com.brasazo.joint.model.wallet

import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.WalletId

/**
 * A wallet the member is enrolled in, with the message channel to its benefits team.
 */
data class WalletEnrollment(
    val state: WalletEnrollmentState,
    val employerResource: BenefitResource?,
    val memberResource: BenefitResource?,
    val channelId: ChannelId?,
    val walletId: WalletId,
)
