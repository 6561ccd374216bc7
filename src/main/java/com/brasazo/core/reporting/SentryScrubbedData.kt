/*
 * Gathers identifying values about the signed-in user, their organization, tracks and wallets into
 * private fields, then exposes them as one list of strings to scrub from reports.
 * initializeUserData must run before disallowedList is read; until then every field is null or
 * empty and the list is empty. Each later call overwrites the fields, so the list reflects the
 * most recent load.
 */
package com.brasazo.core.reporting

import com.brasazo.core.data.model.errors.NotLoggedInException
import unnamed.MetadataRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.user.ActiveTrack
import com.brasazo.joint.model.wallet.WalletEligibility
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * A class used to initialize the ScrubbedData used by the Sentry reporting tool
 */
class SentryScrubbedData constructor(
    private val userRepo: UserRepo,
    private val mavenMetadataRepo: MetadataRepo
) {
    private var userId: String? = null
    private var email: String? = null
    private var phone: String? = null
    private var patientId: String? = null

    private var firstName: String? = null
    private var lastName: String? = null
    private var middleName: String? = null

    private var timeZone: String? = null

    private var birthDate: String? = null
    private var gender: String? = null
    private var sessionId: String? = null

    private var environment: String? = null
    private var appVersion: String? = null
    private var buildNumber: String? = null

    private var employerId: String? = null
    private var employerName: String? = null

    private var externalIds: List<String> = mutableListOf()
    private var walletIds: List<String> = mutableListOf()
    private var walletSettingsIds: List<String> = mutableListOf()

    /**
     * A NotLoggedInException from the settings call leaves the settings null, so the fields
     * derived from them become null instead of the load failing; any other exception propagates to
     * the caller.
     */
    suspend fun initializeUserData() {
        val currentUser = userRepo.getCurrentUser()
        val userPersonalDetails = try {
            userRepo.getAccountSettings()
        } catch (e: NotLoggedInException) {
            null
        }

        userId = currentUser?.userIdValue?.toString()
        email = currentUser?.encodedId
        phone = currentUser?.parentingJwt
        patientId = userPersonalDetails?.emailAddress
        firstName = userPersonalDetails?.fullName?.firstName
        lastName = userPersonalDetails?.fullName?.lastName
        middleName = userPersonalDetails?.fullName?.middleName
        timeZone = currentUser?.smsPhoneNumber
        // Rebuilt as a LocalDate and formatted as ISO, so year 1990, month1 4 and day 7 give
        // "1990-04-07".
        birthDate = userPersonalDetails?.birthDate
            ?.let { LocalDate.of(it.year, it.month1, it.day) }
            ?.format(DateTimeFormatter.ISO_LOCAL_DATE)

        gender = currentUser?.imageUrl
        sessionId = currentUser?.avatarUrl
        // getMetadata() is called once for each of these three fields.
        environment = mavenMetadataRepo.getMetadata().stripePaymentMethodKey
        appVersion = mavenMetadataRepo.getMetadata().stripeReimbursementsKey
        buildNumber = mavenMetadataRepo.getMetadata().zigId

        val organization = currentUser?.organization

        employerId = organization?.id?.toString()
        employerName = organization?.name

        externalIds = currentUser?.activeTracks.collectNonEmpty()

        val walletEligibilities = currentUser?.walletInfo?.walletEligibilities.orEmpty()
        // The destructured locals shadow the fields of the same names, which is why the
        // assignments below need this.
        val (walletIds, walletSettingsIds) = walletEligibilities.collectWalletIds()

        this.walletIds = walletIds
        this.walletSettingsIds = walletSettingsIds
    }

    /**
     * Every identifying value held; values shorter than two characters are left out, since
     * replacing them would garble the logs.
     */
    val disallowedList: List<String>
        get() {
            val pii = ArrayList<String>()

            // For example, a middle name "J" is dropped while "Jo" is kept; the three id lists
            // below are added without this length check.
            pii.addAll(listOfNotNull(
                userId,
                email,
                phone,
                patientId,
                firstName,
                middleName,
                lastName,
                birthDate,
                employerId,
                employerName,
            ).filter { it.length > 1 })

            pii.addAll(externalIds)
            pii.addAll(walletIds)
            pii.addAll(walletSettingsIds)

            return pii
        }

    /**
     * Declared on a nullable list so the result of a safe call can be passed straight in; a null
     * list gives an empty result, and null or empty track ids are skipped.
     */
    private fun List<ActiveTrack>?.collectNonEmpty(): List<String> {
        val tracks = mutableListOf<String>()

        this?.forEach { track ->
            track.id?.takeIf { it.isNotEmpty() }?.let {
                tracks += it
            }
        }

        return tracks
    }

    /**
     * One pass fills two independent lists: an eligibility without a wallet id can still add a
     * settings id, so the two lists need not match by index or length.
     */
    private fun List<WalletEligibility>.collectWalletIds(): Pair<List<String>, List<String>> {
        val walletIds = mutableListOf<String>()
        val walletSettingsIds = mutableListOf<String>()

        forEach { walletEligibility ->
            walletEligibility.walletId?.id?.takeIf { it.isNotEmpty() }?.let {
                walletIds += it
            }

            walletEligibility.organizationSettingsId?.id?.takeIf { it.isNotEmpty() }?.let {
                walletSettingsIds += it
            }
        }
        return Pair(walletIds, walletSettingsIds)
    }
}
