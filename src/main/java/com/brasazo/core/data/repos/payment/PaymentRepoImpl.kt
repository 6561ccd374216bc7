/*
 * Handles payments for the current user through the payment service. It saves and deletes cards,
 * links, reads and removes a payout bank account through either a wallet (Alegeus) flow or a
 * Stripe flow, and buys message credits. Most public methods switch to the IO dispatcher, refresh
 * the user through the user repo to get its id or wallet id, call the service, and pass failures
 * through the error mapper. Card tokens come from the PAYMENTS token provider and bank tokens from
 * the REIMBURSEMENT one. Payment methods and message products sit in timed caches, which
 * addPaymentMethod and deletePaymentMethod also write or clear, and bank account linking reports
 * its outcome to analytics.
 */
package com.brasazo.core.data.repos.payment

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.api.errors.ApiErrorMapper
import com.brasazo.core.api.objects.payments.BankAccountApiResp
import com.brasazo.core.api.objects.payments.PurchaseMessagesApiBody
import com.brasazo.core.api.objects.payments.RecipientInfoApiBody
import com.brasazo.core.api.objects.payments.StripeTokenApiBody
import com.brasazo.core.api.objects.payments.SubmitReferralCodeApiBody
import com.brasazo.core.api.objects.payments.SubmitStripeTokenApiBody
import com.brasazo.core.api.objects.toGenericApiResponseOrNull
import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.core.data.model.MessagePurchase
import com.brasazo.core.data.model.MessageProduct
import com.brasazo.core.data.model.PaymentStatus
import com.brasazo.core.data.model.apiBody
import com.brasazo.core.data.model.errors.ApplicationErrorException
import com.brasazo.core.data.model.errors.ContactSupportException
import com.brasazo.core.data.model.errors.NoApiResponseException
import com.brasazo.core.data.repos.payment.model.AlegeusAccountInfo
import com.brasazo.core.data.repos.payment.model.CreditCard
import com.brasazo.core.data.repos.payment.model.PaymentMethod
import com.brasazo.core.data.repos.payment.model.PaymentTokenCreationException
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.model.banking.BankAccountInfo
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.cache.TimedSuspendingCache
import com.brasazo.utility.extensions.getHttpErrorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import unnamed.CreditCardBrands
import unnamed.Logger
import unnamed.PaymentService
import unnamed.apiDateTimeToZoned

/**
 * The only state is the two caches and the lazily built service; every call that needs the user id
 * or wallet id refreshes the user first instead of keeping it.
 */
class PaymentRepoImpl(
    private val application: Application,
    private val serviceFactory: ApiServiceFactory,
    private val paymentApiFactory: PaymentTokenProviderFactory,
    private val userRepo: UserRepo,
    private val errorMapper: ApiErrorMapper,
    private val analyticsTracker: AnalyticsEventSource,
    private val apiConverterK: ApiConverterK,
) : BaseRepo(), PaymentRepo {
    /**
     * The service is built on first access, on the TRANSACTION HTTP channel, so creating the repo
     * does not create a service instance.
     */
    private val paymentService: PaymentService by lazy {
        serviceFactory.createService(PaymentService::class.java, HttpChannelType.TRANSACTION)
    }
    /**
     * Payment methods load through fetchPaymentMethods; the cache is also overwritten by
     * addPaymentMethod and cleared by deletePaymentMethod.
     */
    private val paymentMethodsCache =
        TimedSuspendingCache(60_000, this::fetchPaymentMethods)
    private val messageProductsCache =
        TimedSuspendingCache(null, this::fetchMessageProducts)

    override fun clearCache() = Unit

    /**
     * The useAlegeus flag picks the wallet endpoint, keyed by wallet id, or the user endpoint,
     * keyed by user id; both paths refresh the user first.
     */
    override suspend fun removeUsersBankAccount(useAlegeus: Boolean) {
        withContext(Dispatchers.IO) {
            val genericResp =
                try {
                    if (!useAlegeus) {
                        val user = userRepo.refreshUser()
                        paymentService.removeBankAccount(user.userIdValue)
                    } else {
                        val user = userRepo.refreshUser()
                        // The wallet response is handed back without checking its error code
                        return@withContext paymentService.removeWalletBankAccount(user.resolveWalletId())
                    }
                } catch ( e: HttpException) {
                    // Any non-400 HTTP error is mapped and thrown; exceptions thrown inside this
                    // catch block are not caught by the Throwable clause below, so they are not
                    // mapped a second time.
                    if (e.code() != 400) throw errorMapper.mapHttpException(e)
                    // A 400 whose body cannot be read as a generic response becomes a
                    // ContactSupportException.
                    val errorResp = e.response()?.errorBody()?.string()?.toGenericApiResponseOrNull()
                        ?: throw ContactSupportException(
                            "Unable to complete your request",
                            "Bad response format"
                        )
                    // On both paths the 400 body goes on to the error code check below.
                    errorResp
                } catch (e: Throwable) {
                    throw errorMapper.mapThrowable(e)
                }
            // The first error code decides the outcome: none means success, NOT_FOUND is only
            // logged, and any other code is turned into an exception tagged 400 and thrown only
            // when that conversion yields one. For example, a 400 body with code NOT_FOUND returns
            // normally.
            when (genericResp.getFirstErrorCode()) {
                null -> Logger.e("Card deleted successfully")
                "NOT_FOUND" -> Logger.e("card not found to delete")
                else -> genericResp.toApiErrorException(400)?.also { throw it }
            }
        }
    }

    /**
     * Saving a card takes two steps: the card is exchanged for a token through the PAYMENTS token
     * provider, then the token is submitted for the refreshed user and the first returned record
     * becomes the PaymentMethod.
     */
    override suspend fun addPaymentMethod(creditCard: CreditCard): PaymentMethod =
        withContext(Dispatchers.IO) {
            try {
                val paymentMethodInfo =
                    paymentApiFactory.createTokenProvider(PaymentTokenProviderFactory.Account.PAYMENTS)
                        .exchangeToken(creditCard)
                val user = userRepo.refreshUser()
                // An empty data list throws NoApiResponseException, which the Throwable clause
                // below passes through the mapper.
                val cardDataResp = paymentService
                    .addPaymentMethod(user.userIdValue, SubmitStripeTokenApiBody(paymentMethodInfo.token))
                    .let { it.data.firstOrNull() ?: throw NoApiResponseException() }
                PaymentMethod(
                    cardDataResp.tokenId,
                    CreditCardBrands.fromApi(cardDataResp.brand),
                    cardDataResp.last4
                ).apply {
                    // This fills the cache with a list holding only the new card instead of
                    // refetching, so getConnectInfo reports this card as the first payment
                    // method.
                    paymentMethodsCache.set(listOf(this))
                }
            } catch (e: HttpException) {
                // An HTTP error with a readable message becomes a PaymentTokenCreationException
                // carrying that message in both text arguments, with the HTTP error as its cause;
                // without a message the mapper picks the exception.
                e.getHttpErrorMessage()?.let {
                    throw PaymentTokenCreationException(it, e, it)
                } ?: throw errorMapper.mapHttpException(e)
            } catch (e: Throwable) {
                throw errorMapper.mapThrowable(e)
            }
        }

    /**
     * Builds the request from the connect info plus the wallet account type and name, and posts it
     * to the wallet of the user's first enrollment.
     */
    private suspend fun connectBankAccountAlegeus(
        accountConnectInfo: BankAccountConnectInfo,
        alegeus: AlegeusAccountInfo
    ) =
        try {
            val user = userRepo.refreshUser()
            val walletId = user.resolveWalletId()
            val requestBody = accountConnectInfo.apiBody(
                alegeus.accountType,
                alegeus.accountName
            )
            paymentService
                .connectBankAccountAlegeus(walletId, requestBody)
        } catch (e: HttpException) {
            // Other HTTP errors are tracked with their status message and rethrown unmapped;
            // errors from the reconnect call propagate unchanged.
            if (e.code() != 409) {
                throw e.also {
                    trackBankAccountSubmit(it.message())
                }
            }
            // On a conflict the account is reconnected instead
            val user = userRepo.refreshUser()
            val walletId = user.resolveWalletId()
            val requestBody = accountConnectInfo.apiBody(
                alegeus.accountType,
                alegeus.accountName
            )
            paymentService
                .reconnectBankAccountAlegeus(walletId, requestBody)
        }

    /**
     * The connect info is converted to a payment account and turned into a token by the
     * REIMBURSEMENT provider, and the token is posted for the user id. A 400 retries the same
     * token on the reconnect endpoint, while other HTTP errors are tracked and rethrown.
     */
    private suspend fun connectBankAccountStripe(
        userId: Long,
        accountConnectInfo: BankAccountConnectInfo,
    ) =
        paymentApiFactory.createTokenProvider(PaymentTokenProviderFactory.Account.REIMBURSEMENT)
            .let { tokenProvider ->
                tokenProvider
                    .refreshToken(apiConverterK.toPaymentAccount(accountConnectInfo))
                    .also { Logger.e("Got bank token from stripe") }
                    .let { StripeTokenApiBody(it.token) }
            }
            .let { tokenResp ->
                try {
                    paymentService.connectBankAccountStripe(userId, tokenResp)
                } catch (e: HttpException) {
                    if (e.code() != 400) {
                        throw e.also {
                            trackBankAccountSubmit(it.message())
                        }
                    }
                    paymentService.reconnectBankAccountStripe(userId, tokenResp)
                }
            }

    /**
     * Errors that the two fetch helpers do not turn into null reach the caller without going
     * through the error mapper.
     */
    override suspend fun getUsersBankAccountInfo(useAlegeus: Boolean): BankAccountInfo? =
        fetchBankAccountInfo(useAlegeus)

    private suspend fun fetchBankAccountInfo(useAlegeus: Boolean): BankAccountInfo? =
        withContext(Dispatchers.IO) {
            val user = userRepo.refreshUser()
            val userId = user.userIdValue
            // The wallet path copies only last4 and the bank name, with a missing bank name
            // becoming empty; holder name and id number stay null.
            if (useAlegeus) {
                return@withContext fetchBankAccountInfoAlegeus(user)
                    ?.let {
                        BankAccountInfo(
                            null,
                            it.last4,
                            it.bankName.orEmpty(),
                            null,
                            null,
                        )
                    }
            }
            // On the Stripe path a missing bank account gives null. A bank account without
            // recipient info is treated as an error: a breadcrumb is logged and an
            // ApplicationErrorException with the localized banking message is thrown.
            val bankAccount = fetchBankAccountInfoStripe(userId) ?: return@withContext null
            val stripeRecipient = paymentService.getRecipientInfo(userId).takeIf { it.hasEntity() }
                ?: run {
                    DiagnosticsReporter.instance.logBreadcrumb(
                        "BE returned bank account info, but not recipient info",
                    )
                    throw ApplicationErrorException(
                        application.getString(R.string.error_banking_not_available),
                        "Bank account info without recipient info",
                    )
                }
            // An individual entity is preferred over a business entity; with neither, name and id
            // number are null. Otherwise the holder name is the first and last name joined by a
            // single space.
            val entity = stripeRecipient.individualEntity ?: stripeRecipient.businessEntity
            BankAccountInfo(
                null,
                bankAccount.last4,
                bankAccount.bankName.orEmpty(),
                entity?.let { "${it.firstName} ${it.lastName}" },
                entity?.userIdNumber,
            )
        }

    private suspend fun fetchBankAccountInfoAlegeus(summary: UserSummary): BankAccountApiResp? {
        return try {
            // Any HTTP error other than an auth or server error is read as "no bank account".
            paymentService.getBankAccountInfoAlegeus(summary.resolveWalletId())
        } catch (e: HttpException) {
            // For example, a 404 yields null, while a 401 or a 503 propagates.
            if (e.code() == 401 || e.code() >= 500) throw e
            return null
        }
    }

    private suspend fun fetchBankAccountInfoStripe(userId: Long): BankAccountApiResp? {
        return try {
            paymentService.getBankAccountInfoStripe(userId)
        } catch (e: HttpException) {
            // A 403 or 400 means there is no bank account and gives null; any other HTTP error
            // propagates unmapped.
            if (e.code() == 403 || e.code() == 400) null else throw e
        }
    }

    /**
     * A successful delete clears the payment methods cache, so the next getPaymentMethods loads
     * from the service.
     */
    override suspend fun deletePaymentMethod(paymentMethod: PaymentMethod) {
        withContext(Dispatchers.IO) {
            // In the catch, a non-HTTP failure is mapped and thrown at once, an HTTP 404 clears
            // the cache and returns normally, and any other status is mapped and thrown.
            try {
                val user = userRepo.refreshUser()
                paymentService.deletePaymentMethod(user.userIdValue, paymentMethod.token)
                paymentMethodsCache.clear()
            } catch (e: Throwable) {
                // A payment method that is already gone still counts as deleted
                ((e as? HttpException)?.code() ?: throw errorMapper.mapThrowable(e))
                    .takeIfMatching { it == 404 }
                    ?.also { paymentMethodsCache.clear() }
                    ?: throw errorMapper.mapThrowable(e)
            }
        }
    }

    /**
     * Used only as the loader of messageProductsCache. Each product record becomes a
     * MessageProduct with its id, message count and price.
     */
    private suspend fun fetchMessageProducts(): List<MessageProduct> =
        withContext(Dispatchers.IO) {
            paymentService.getMessageProducts().data
                .map { MessageProduct(it.productId, it.numberOfMessages, it.price) }
        }

    /**
     * Used as the loader of paymentMethodsCache; it refreshes the user for its id and maps each
     * returned card to a PaymentMethod, with the brand resolved from the API value.
     */
    private suspend fun fetchPaymentMethods(): List<PaymentMethod> =
        withContext(Dispatchers.IO) {
            paymentService
                .getPaymentMethods(userRepo.refreshUser().userIdValue).data.map {
                    PaymentMethod(
                        it.tokenId, CreditCardBrands.fromApi(it.brand),
                        it.last4
                    )
                }
        }

    /**
     * Has no dispatcher switch of its own and runs on its caller's context; both callers wrap it
     * in the IO dispatcher.
     */
    private suspend fun getAvailableMessagesImpl(): Int =
        paymentService.getMessageCreditBalance().availableMessages

    /**
     * Builds the status from four calls made one after another: credits, referral code, the first
     * payment method (null when there are none) and the available message count. Only the payment
     * method is read through a cache.
     */
    override suspend fun getConnectInfo(): PaymentStatus =
        withContext(Dispatchers.IO) {
            val user = userRepo.refreshUser()
            PaymentStatus(
                getCredits(user.userIdValue),
                getReferralCode(user.userIdValue),
                getPaymentMethods().firstOrNull(),
                getAvailableMessagesImpl()
            )
        }

    /**
     * Sums all credit amounts starting from zero. For example, amounts of 10 and 5 give 15, and an
     * empty list gives zero.
     */
    private suspend fun getCredits(userId: Long): Money =
        paymentService.getCredits(userId)
            .data.fold(Money.zero()) { acc, valueApiBody -> valueApiBody.amount.plus(acc) }

    /**
     * Uses only the first referral code record; an empty list or a null code gives an empty
     * string.
     */
    private suspend fun getReferralCode(userId: Long): String =
        paymentService.getReferralCode(userId).data.firstOrNull()?.code.orEmpty()

    /**
     * The charge time is converted to a zoned date time only when present, and every failure goes
     * through the mapper.
     */
    override suspend fun purchaseMessages(productId: Int): MessagePurchase =
        withContext(Dispatchers.IO) {
            try {
                paymentService.purchaseMessages(PurchaseMessagesApiBody(productId)).let {
                    MessagePurchase(
                        it.availableMessages,
                        PaymentMethod.create(
                            it.stripeChargeId,
                            it.cardBrand,
                            it.cardLast4
                        ),
                        it.chargedAt?.let { chargedAt -> chargedAt.apiDateTimeToZoned() },
                        it.mavenCreditUsed
                    )
                }
            } catch (e: Throwable) {
                throw errorMapper.mapThrowable(e)
            }
        }

    /**
     * A non-null wallet account selects the wallet flow. That flow runs outside the try below, so
     * its errors are neither tracked as "error" nor mapped; its success is tracked the same way as
     * in the Stripe flow.
     */
    override suspend fun connectUsersBankAccount(
        accountConnectInfo: BankAccountConnectInfo,
        alegeus: AlegeusAccountInfo?,
    ) {
        withContext(Dispatchers.IO) {
            if (alegeus != null) {
                connectBankAccountAlegeus(accountConnectInfo, alegeus)
                trackBankAccountSubmit("success")
                return@withContext
            }
            // The Stripe flow sets up recipient info before the bank account. It tries to create
            // the info first, falls back to updating it with the same body on a 400, and stops
            // with a ContactSupportException on a 403.
            try {
                val requestBody = RecipientInfoApiBody(apiConverterK.toLegalEntity(accountConnectInfo))
                val userId = userRepo.refreshUser().userIdValue
                try {
                    paymentService.createRecipientInfo(userId, requestBody)
                } catch (e: HttpException) {
                    when (e.code()) {
                        403 -> {
                            // The outer catch also tracks "error", so a 403 records two analytics
                            // events before the mapped exception leaves.
                            trackBankAccountSubmit("403 returned on get recipient info")
                            throw ContactSupportException(
                                application.getString(R.string.error_banking_not_available),
                                "403 returned on get recipient info",
                            )
                        }
                        400 -> paymentService.updateRecipientInfo(userId, requestBody)
                        else -> throw e
                    }
                }
                val response = connectBankAccountStripe(userId, accountConnectInfo)
                Logger.e("Account registered: $response")
                trackBankAccountSubmit("success")
            } catch (e: Throwable) {
                trackBankAccountSubmit("error")
                // Every failure in the Stripe flow reaches the mapper, including the
                // ContactSupportException above and raw HTTP errors from connectBankAccountStripe.
                throw errorMapper.mapThrowable(e)
            }
        }
    }

    override suspend fun getAvailableMessageCredits(): Int =
        withContext(Dispatchers.IO) {
            getAvailableMessagesImpl()
        }

    override suspend fun getPriceForCode(code: String): Money =
        withContext(Dispatchers.IO) {
            try {
                // The amounts are added as cents. For example, 500 and 250 give
                // Money(750).
                paymentService.submitReferralCode(SubmitReferralCodeApiBody(code))
                    .values
                    .fold(0) { acc, mediaObject -> acc + mediaObject.value }
                    .let { Money(it) }
            } catch (e: Exception) {
                // Only Exception subclasses are mapped here; other throwables pass through
                // unchanged.
                throw errorMapper.mapThrowable(e)
            }
        }

    /**
     * Reads through paymentMethodsCache and treats a null cache result as an empty list.
     */
    override suspend fun getPaymentMethods(): List<PaymentMethod> =
        paymentMethodsCache.get().orEmpty()

    override suspend fun getMessageProducts(): List<MessageProduct> =
        messageProductsCache.get().orEmpty()

    /**
     * Takes the id of the wallet in the user's first wallet enrollment; all the wallet endpoints
     * above use this value.
     */
    private fun UserSummary.resolveWalletId(): String = walletInfo?.walletEnrollments?.firstOrNull()?.walletId?.id ?: ""

    /**
     * Sends the WALLET_LINK_BANK_ACCOUNT_SUBMIT_TAP event with the given text as its link outcome,
     * such as "success", "error" or an HTTP status message.
     */
    private fun trackBankAccountSubmit(result: String) {
        analyticsTracker.trackEvent(
            EventAttributes(EventName.WALLET_LINK_BANK_ACCOUNT_SUBMIT_TAP.value).also {
                it.setLinkOutcome(result)
            }
        )
    }
}
