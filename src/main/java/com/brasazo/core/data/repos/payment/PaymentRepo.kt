package com.brasazo.core.data.repos.payment

import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.core.data.model.MessageProduct
import com.brasazo.core.data.model.MessagePurchase
import com.brasazo.core.data.model.PaymentStatus
import com.brasazo.core.data.repos.payment.model.AlegeusAccountInfo
import com.brasazo.core.data.repos.payment.model.CreditCard
import com.brasazo.core.data.repos.payment.model.PaymentMethod
import com.brasazo.joint.model.banking.BankAccountInfo
import com.brasazo.joint.model.types.Money

/**
 * The member's cards, message credits and their purchase, promo and referral codes, and the bank
 * account that wallet reimbursements go to.
 */
interface PaymentRepo {
    fun clearCache()

    suspend fun connectUsersBankAccount(accountInfo: BankAccountConnectInfo, bankAccountInfo: AlegeusAccountInfo? = null)

    suspend fun getAvailableMessageCredits(): Int

    suspend fun getMessageProducts(): List<MessageProduct>

    suspend fun getConnectInfo(): PaymentStatus

    suspend fun getPaymentMethods(): List<PaymentMethod>

    suspend fun purchaseMessages(productId: Int): MessagePurchase

    /**
     * Submits a referral or promo code; returns the credit it gave.
     */
    suspend fun getPriceForCode(code: String): Money

    /**
     * [useAlegeus] reads the wallet's bank account rather than the Stripe one.
     */
    suspend fun getUsersBankAccountInfo(useAlegeus: Boolean = false): BankAccountInfo?

    suspend fun removeUsersBankAccount(useAlegeus: Boolean = false)

    suspend fun addPaymentMethod(creditCard: CreditCard): PaymentMethod

    suspend fun deletePaymentMethod(paymentMethod: PaymentMethod)
}
