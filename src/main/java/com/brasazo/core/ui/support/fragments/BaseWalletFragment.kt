package com.brasazo.core.ui.support.fragments

import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.banking.BankAccountInfo

/**
 * A base fragment class that provides convenience method to check for isAlegeusEnabled
 */
open class BaseWalletFragment : BaseFragment() {

    /**
     * Null means not fetched yet. Holds the cached flag until onStop clears it, so one refreshUser
     * call serves every check in between.
     */
    private var alegeusEnabled: Boolean? = null

    protected suspend fun getUsersBankAccountInfo(
        paymentRepo: PaymentRepo,
        userRepo: UserRepo
    ): BankAccountInfo? {
        val alegeus = isAlegeusEnabled(userRepo)
        return paymentRepo.getUsersBankAccountInfo(alegeus)
    }

    protected suspend fun isAlegeusEnabled(userRepo: UserRepo): Boolean {
        // get if alegeus is enabled only if the property is not already cached
        if (alegeusEnabled == null) {
            alegeusEnabled = userRepo.refreshUser().isAlegeusEnabled
        }
        // Comparing with true turns a still-null value into false without a forced unwrap.
        return alegeusEnabled == true
    }

    // make sure to reload next time
    override fun onStop() {
        super.onStop()
        // Clearing here makes the next start fetch the flag again.
        alegeusEnabled = null
    }
}
