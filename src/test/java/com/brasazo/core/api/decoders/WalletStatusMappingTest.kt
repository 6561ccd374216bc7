/*
 * Checks the wallet limits that toWalletStatus derives from a reimbursement summary.
 */
package com.brasazo.core.api.decoders

import com.brasazo.joint.api.model.wallet.ReimbursementRequestDataResp
import com.brasazo.joint.api.model.wallet.ReimbursementSummaryResp
import com.brasazo.joint.model.ids.WalletId
import org.junit.Assert.assertEquals
import org.junit.Test

class WalletStatusMappingTest {

    @Test
    fun theWalletsCapIsWhatWasUsedPlusWhatRemainsAndItsSpendWhatWasUsed() {
        // The summary holds 25,000 used and 725,000 remaining, so the maximum is 25,000 + 725,000
        // = 750,000 cents and the amount spent is 25,000.
        val status = ReimbursementRequestDataResp(ReimbursementSummaryResp("USD", 25_000, 725_000), emptyList())
            .toWalletStatus(WalletId("7")) { "http://localhost/api/" }
        assertEquals(750_000L, status.reimbursementMaximum.totalCents)
        assertEquals(25_000L, status.reimbursementSpent.totalCents)
    }
}
