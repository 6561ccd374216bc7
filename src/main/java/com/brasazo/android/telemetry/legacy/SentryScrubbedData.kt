/*
 * Gathers strings that identify the current user so they can be scrubbed from Sentry data. These
 * include account and organization fields, track names, child details, appointment details with
 * their pharmacy and practitioner, and any values callers add. initializeUserData starts two
 * collectors on the user repository's scope under a shared supervisor job. One re-runs refreshData
 * on every user-data emission, and the other stores per-appointment strings keyed by appointment
 * id. It then loads the summary and details once directly. getDisallowedList flattens everything
 * into one list, and onCleared empties the field map and the appointment map.
 */
package com.brasazo.android.telemetry.legacy

import appointments.AppointmentRepository
import com.brasazo.core.legacy.android.data.repos.BaseRepo
import formatting.FormattedDate
import appointmentdata.ProviderInfo
import metadata.MavenMetadataRepo
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import datetime.DateUtils
import timber.log.Timber
import user.UserRepository
import practitioner.CareAdvocate
import tracks.ActiveTrack
import userdata.Appointment
import userdata.Pharmacy
import userdata.PregnancyCounts
import userdata.UserDetails

class SentryScrubbedData(
    val userRepo: UserRepository,
    private val mavenMetadataRepo: MavenMetadataRepo,
    val appointmentRepo: AppointmentRepository,
    private val dispatcher: CoroutineDispatcher,
    ): BaseRepo(dispatcher) {

    /**
     * Each job stays null until its observe method launches it and is set back to null when its
     * flow completes or is cancelled, so a later call can launch it again.
     */
    var appointmentCollectionJob: Job? = null
        private set
    var userRepoCollectionJob: Job? = null
        private set

    // Missing keys read as null instead of throwing
    private val data: MutableMap<String, Any?> = HashMap<String, Any?>().withDefault { null }

    /**
     * Each delegated property reads and writes the data map under its own name, so assigning email
     * stores data["email"] and onCleared wipes every such field at once.
     */
    private var encodedId: String? by data
    private var parentingJwt: String? by data
    private var email: String? by data
    private var firstName: String? by data
    private var middleName: String? by data
    private var lastName: String? by data
    private var phoneNumber: String? by data
    private var dateOfBirth: String? by data
    private var imageUrl: String? by data
    private var avatarUrl: String? by data
    private var stripePublishableKey: String? by data
    private var organizationId: String? by data
    private var organizationName: String? by data
    private var organizationDisplayName: String? by data
    private var organizationEmployeeId: String? by data
    private var organizationEmployeeUserId: String? by data
    private var organizationEmployeeOrgName: String? by data
    private var activeTracks: List<String>? by data
    private var walletIds: List<String>? by data
    private var walletOrganizationSettingIds: List<String>? by data
    private var children: List<String>? by data
    /**
     * Keyed by appointment id, so a repeated or updated appointment replaces its earlier strings
     * instead of adding more. It is written from the collector coroutine and read by
     * getDisallowedList.
     */
    private var appointmentMap = ConcurrentHashMap<String, List<String>>()
    /**
     * Grows with every addDynamicPii call, keeps duplicates, and is not emptied by onCleared.
     */
    private val dynamicPii = ArrayList<String>()
    /**
     * This job is a child of the user repository's job, so cancelling that scope also cancels both
     * collectors. As a SupervisorJob, it keeps one collector's failure from cancelling the other.
     */
    val supervisorJob = SupervisorJob((userRepo as BaseRepo).coroutineContext.job)

    private fun getActiveTracks(
        userActiveTracks: List<ActiveTrack>?
    ): List<String> {
        val ids = ArrayList<String>()
        userActiveTracks?.forEach {
            // Tracks with an empty name are skipped, so a null or empty input yields an empty
            // list.
            if(it.name.isNotEmpty()) ids.add(it.name)
        }
        return ids
    }

    /**
     * Missing optional values become "" and are dropped later by getDisallowedList. For example,
     * an appointment with no prescription yields 5 base entries (pharmacy id "") plus 6
     * practitioner entries, 11 in all.
     */
    private fun appointmentPiiInfo(appointment: ProviderInfo): List<String> {
        val ids = ArrayList<String>()
        ids.add(appointment.id.toString())
        ids.add(appointment.description ?: "")
        ids.add(appointment.notes ?: "")
        ids.add(appointment.startTime.toString())
        ids.add(appointment.prescriptionInfo?.pharmacyId?.id?.toString() ?: "")
        appointment.prescriptionInfo?.pharmacy?.let {
            ids.addAll(pharmacyPiiInfo(it))
        }
        ids.addAll(practitionerPiiInfo(appointment.practitioner))
        return ids
    }

    /**
     * Each child adds four entries: birthday as yyyy-MM-dd, id, first name and last name, using ""
     * when absent. Two children give 8 entries.
     */
    private fun getChildrenInfo (healthProfile: PregnancyCounts): List<String> {
        val childInfo = ArrayList<String>()
        healthProfile.children.forEach {
            childInfo.add(
                it.birthday?.value?.let { date -> FormattedDate.format(date, "yyyy-MM-dd") } ?: ""
            )
            childInfo.add(it.id ?: "")
            childInfo.add(it.firstName ?: "")
            childInfo.add(it.lastName ?: "")
        }
        return childInfo
    }

    private fun observeAppointmentRepo() {
        // The condition is true when no job exists or the previous one has finished, which
        // prevents a second parallel collector.
        if (appointmentCollectionJob?.isActive != true) {
            appointmentCollectionJob = (userRepo as BaseRepo).launch(dispatcher + supervisorJob) {
                Timber.d("Beginning collection of appointments")
                // Both the full appointment flow and the update flow write into the same map
                // entry, so whichever emits last for an id wins.
                merge(
                    appointmentRepo.appointmentFlow(),
                    appointmentRepo.appointmentUpdateFlow()
                )
                    .onCompletion {
                        Timber.d("Collection of appointments received from web canceled or completed", it)
                        appointmentCollectionJob = null
                    }.collect {
                        // Null emissions are ignored and leave the map unchanged.
                        if (it != null) {
                            Timber.d("collecting from merged shared appointment flow")
                            appointmentMap[it.id.toString()] = appointmentPiiInfo(it)
                        }
                    }
            }
        }
    }

    private fun observeUserRepo() {
        if (userRepoCollectionJob?.isActive != true) {
            userRepoCollectionJob = (userRepo as BaseRepo).launch(dispatcher + supervisorJob) {
                Timber.d("Beginning collection of user data updates")
                userRepo.observeUserData().onCompletion {
                    Timber.d("Collection of user changes canceled or completed", it)
                    userRepoCollectionJob = null
                }.collect { userData ->
                    Timber.d("received new UserData in PII scrubber; updating data to scrub")
                    // Every emission overwrites the fields. A null userData sets the account
                    // fields to null and activeTracks to an empty list.
                    refreshData(
                        userData?.userSummary,
                        userData?.userDetails
                    )
                }
            }
        }
    }

    /**
     * Always returns 11 entries in this order; empty ones are filtered out in getDisallowedList.
     */
    private fun pharmacyPiiInfo(pharmacyInfo: Pharmacy): List<String> {
        val pharmacy = ArrayList<String>()
        pharmacy.add(pharmacyInfo.pharmacyId.toString())
        pharmacy.add(pharmacyInfo.storeName)
        pharmacy.add(pharmacyInfo.address1)
        pharmacy.add(pharmacyInfo.address2)
        pharmacy.add(pharmacyInfo.city)
        pharmacy.add(pharmacyInfo.state)
        pharmacy.add(pharmacyInfo.zipCode)
        pharmacy.add(pharmacyInfo.phone)
        pharmacy.add(pharmacyInfo.fax)
        pharmacy.add(pharmacyInfo.email)
        pharmacy.add(pharmacyInfo.website)
        return pharmacy
    }

    private fun practitionerPiiInfo(practitioner: CareAdvocate): List<String> {
        val pract = ArrayList<String>()
        pract.add(practitioner.firstName)
        pract.add(practitioner.lastName)
        pract.add(practitioner.middleName ?: "")
        pract.add(practitioner.email ?: "")
        pract.add(practitioner.imageUrl ?: "")
        pract.add(practitioner.profileUrl)
        return pract
    }

    private suspend fun refreshData(userSummary: Appointment?, userDetails: UserDetails?) {
        encodedId = userSummary?.encodedId
        parentingJwt = userSummary?.parentingJwt
        email = userDetails?.email
        firstName = userDetails?.name?.firstName
        middleName = userDetails?.name?.middleName
        lastName = userDetails?.name?.lastName
        phoneNumber = userSummary?.phoneNumber
        // If conversion throws, the previously stored date of birth is kept.
        dateOfBirth = try {
            userDetails?.dateOfBirth?.value?.let { DateUtils.toLocalDate(it) }?.format(DateTimeFormatter.ISO_LOCAL_DATE)
        } catch (e: Exception) {
            Timber.i("Could not convert date of birth for Sentry scrubbed data: ${e.message}")
            dateOfBirth
        }
        imageUrl = userSummary?.imageUrl
        avatarUrl = userSummary?.avatarUrl
        // The key is fetched again on every refresh; if that fails, the previous value stays.
        stripePublishableKey = try {
            mavenMetadataRepo.getMetadata().stripePublishableKey
        } catch (e: Exception) {
            Timber.i("Could not load metadata for Sentry scrubbed data: ${e.message}")
            stripePublishableKey
        }
        organizationId = userSummary?.organization?.id?.toString()
        organizationName = userSummary?.organization?.name
        organizationDisplayName = userSummary?.organization?.displayName
        activeTracks = getActiveTracks(userSummary?.activeTracks)

        // If the health profile cannot be loaded, children keeps its earlier list.
        try {
            val healthProfile = userRepo.getHealthProfile()
            children = getChildrenInfo(healthProfile)
        } catch (e: Exception) {
            Timber.i("Attempted to load Sentry scrubbed data for user not logged in or there is a general exception: ${e.message}")
        }
    }

    /**
     * Values are kept until the object is discarded, and no deduplication is done.
     */
    fun addDynamicPii(data: List<String>) {
        dynamicPii.addAll(data)
    }

    /**
     * A new list is built on each call, in order: dynamic values, scalar fields, list fields, then
     * appointment strings. Duplicates are not removed.
     */
    fun getDisallowedList(): List<String> {
        val pii = ArrayList<String>()

        pii.addAll(dynamicPii)
        // Nulls are dropped, and so are values of length 0 or 1: a middle name "J" is not listed,
        // but "Jo" is.
        pii.addAll(listOfNotNull(
            encodedId,
            parentingJwt,
            email,
            firstName,
            middleName,
            lastName,
            phoneNumber,
            dateOfBirth,
            imageUrl,
            avatarUrl,
            stripePublishableKey,
            organizationId,
            organizationName,
            organizationDisplayName,
            organizationEmployeeId,
            organizationEmployeeUserId,
            organizationEmployeeOrgName,
        ).filter { it.length > 1 })

        pii.addAll(activeTracks ?: emptyList())
        pii.addAll(walletIds ?: emptyList())
        pii.addAll(walletOrganizationSettingIds ?: emptyList())
        pii.addAll(children ?: emptyList())
        // Only empty strings are removed here, so one-character appointment values are still
        // included.
        pii.addAll(appointmentMap.values.flatten().filter { it.isNotEmpty() })

        return pii
    }

    suspend fun initializeUserData() {
        // The collectors start before the direct load, so they run even if that load throws.
        observeUserRepo()
        observeAppointmentRepo()
        try {
            val userSummary = userRepo.getUserSummary()
            val userDetails = userRepo.getUserDetails()
            // This fills the fields right away instead of waiting for the first flow emission.
            // Failures inside refreshData are caught there, so only errors from the two getters
            // reach this catch.
            refreshData(
                userSummary,
                userDetails
            )
        } catch (e: Exception) {
            Timber.e("there was some error initializing user data for sentry: ${e.stackTraceToString()}")
        }
    }

    /**
     * After clearing, every delegated field reads as null. The collector jobs and dynamicPii are
     * not touched.
     */
    override suspend fun onCleared() {
        data.clear()
        appointmentMap.clear()
    }
}
