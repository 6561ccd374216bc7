/*
 * Loads wallet qualifications from the wallet service and keeps them in a timed cache, keyed by
 * wallet id. Creating a qualification first tries to update the user's existing wallet and falls
 * back to a create call when the server answers 405. After a successful create or update, the user
 * is logged out and the cache is cleared, so the next read fetches fresh data. Enrollment and
 * summary come from the refreshed user's first wallet enrollment.
 */
package com.brasazo.core.data.repos.wallet

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.toWalletQualification
import com.brasazo.core.api.decoders.toWalletStatus
import com.brasazo.core.data.model.WalletStatus
import com.brasazo.core.data.model.errors.NoApiResponseException
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.joint.api.model.wallet.WalletQualificationCreateBody
import com.brasazo.joint.model.enums.WalletReimbursementMethod
import com.brasazo.joint.model.ids.WalletId
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.joint.model.wallet.WalletEnrollment
import com.brasazo.joint.model.wallet.WalletQualification
import com.brasazo.utility.cache.TimedSuspendingCache
import com.brasazo.utility.extensions.getHttpErrorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import unnamed.WalletService

/**
 * Implements [WalletRepository] to connect [WalletService] with the data caching and processing layers.
 */

internal class WalletRepoImpl(
    private val userRepo: UserRepo,
    private val serviceFactory: ApiServiceFactory,
    private val preferences: AppStorage,
) : BaseRepo(), WalletRepository {

    /**
     * Built on first use, not at construction, and then reused for every call.
     */
    private val walletService by lazy {
        serviceFactory.createService(
            WalletService::class.java,
            HttpChannelType.TRANSACTION
        )
    }

    /**
     * Starts empty (null), and fetchWalletQualifications loads it. getQualifications reads it and
     * getQualification clears it.
     */
    private val walletQualificationsCache: TimedSuspendingCache<Map<WalletId, WalletQualification>> =
        TimedSuspendingCache(null, ::fetchWalletQualifications)

    private suspend fun fetchWalletQualifications(): Map<WalletId, WalletQualification> =
        withContext(Dispatchers.IO) {
            // Entries that fail to decode are dropped. If two entries share a walletId,
            // associateBy keeps the last one.
            walletService.getWalletQualifications().data.mapNotNull { it.toWalletQualification() }
                .associateBy { it.walletId }
        }

    private suspend fun postWalletQualification(body: WalletQualificationCreateBody): WalletQualification =
        try {
            // A response with no data throws NoApiResponseException.
            walletService.createWalletQualification(body)
                .data?.toWalletQualification() ?: throw NoApiResponseException()
        } catch (e: HttpException) {
            // A 403 becomes an ApiErrorException carrying the server's message, or fallback text
            // if there is none. Every other HTTP code is rethrown unchanged.
            throw if (e.code() == 403) ApiErrorException(
                e.getHttpErrorMessage { true } ?: "Enterprise code not recognized",
                "",
                403,
                null,
                "403 error"
            ) else e
        }

    override suspend fun getQualification(eligibility: WalletEligibility): WalletQualification =
        withContext(Dispatchers.IO) {
            val form = WalletQualificationCreateBody(
                organizationSettingsId = eligibility.organizationSettingsId.toString()
            )

            // With no walletId, the update is skipped and a new qualification is created directly.
            val qualification = eligibility.walletId?.let { walletId ->
                try {
                    // Sends the same form as the create call, with newState set to PENDING.
                    val response = walletService.updateWalletQualification(
                        walletQualification = form.copy(newState = "PENDING"),
                        walletId = walletId.toString()
                    )

                    // Empty data counts as missing. The response is then turned into an
                    // ApiErrorException with code 200, and if that gives null,
                    // NoApiResponseException is thrown.
                    return@let response.data?.takeIf { !it.isEmpty() }?.toWalletQualification()
                        ?: throw response.toApiErrorException(200) ?: NoApiResponseException()
                } catch (e: HttpException) {
                    // Updating is not allowed for this wallet, so create a new qualification instead
                    if (e.code() == 405) {
                        postWalletQualification(form)
                    } else {
                        throw e
                    }
                }
            } ?: postWalletQualification(form)

            userRepo.logout()
            // Runs only after a qualification was obtained. Any exception above skips both this
            // call and the logout.
            walletQualificationsCache.clear()
            return@withContext qualification
        }

    /**
     * Returns false when the cache holds no qualifications.
     */
    override suspend fun isReimbursementSupported(reimbursementMethod: WalletReimbursementMethod) =
        getQualifications().any { it.reimbursementMethod == reimbursementMethod }

    override suspend fun getEnrollment(): WalletEnrollment? = withContext(Dispatchers.IO) {
        // Refreshes the user on every call and uses only the first enrollment. Returns null if
        // there is none.
        userRepo.refreshUser().walletInfo?.walletEnrollments?.firstOrNull()
    }

    /**
     * A null cache value gives an empty list.
     */
    override suspend fun getQualifications(): List<WalletQualification> =
        walletQualificationsCache.get()?.values?.toList().orEmpty()

    override suspend fun getWalletSummary(): WalletStatus? = withContext(Dispatchers.IO) {
        // Without an enrollment, returns null and makes no request.
        val walletId = getEnrollment()?.walletId ?: return@withContext null

        // Missing data gives null. The API URL is passed as a lambda, so it is read only when the
        // decoder calls it.
        walletService.getReimbursementRequests(walletId.toString())
            .data?.let { it.toWalletStatus(walletId) { preferences.getApiUrl() } }

    }
}
