/*
 * Converts between the app's API request and response types and its domain models. The models
 * cover users, health profiles, appointments, rating questionnaires, booking, library resources,
 * program tracks and metadata. A single class holds the converters, and most of them are
 * field-by-field mappings that turn missing strings into "" and missing flags into false. A few
 * also read Android resources, the phone formatter or the business rules. Outbound update bodies
 * are built as diffs through nullIfEqual, so only changed fields are filled, and several
 * converters throw IllegalArgumentException when a required value such as a start time, routing
 * number or birth date is absent.
 */
package com.brasazo.core.api.decoders

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.api.decoders.dashboard.ApiDashboardV3BlockConverter
import com.brasazo.core.api.objects.payments.EntityAddress
import com.brasazo.core.api.objects.payments.EntityDate
import com.brasazo.core.api.objects.payments.LegalEntity
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.core.data.model.AppointmentRequest
import com.brasazo.core.data.model.AppointmentUpdate
import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.core.data.model.PractitionerGroup
import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowSpecialty
import com.brasazo.core.data.model.BookingFlowVertical
import com.brasazo.core.data.model.TransitionPromptV3
import com.brasazo.core.data.model.enums.LifeStage
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.core.data.repos.payment.model.StripeBankAccount
import com.brasazo.joint.api.model.appointments.AppointmentApiResp
import com.brasazo.joint.api.model.appointments.AppointmentCreateApiBody
import com.brasazo.joint.api.model.appointments.AppointmentMemberRatingApiResp
import com.brasazo.joint.api.model.appointments.AppointmentNoteApiResp
import com.brasazo.joint.api.model.appointments.AppointmentRatingsApiResp
import com.brasazo.joint.api.model.appointments.AppointmentUpdateApiBody
import com.brasazo.joint.api.model.appointments.MemberRatingAnswerApiResp
import com.brasazo.joint.api.model.appointments.PharmacyInfoApiResp
import com.brasazo.joint.api.model.appointments.PrescriptionInfoApiResp
import com.brasazo.joint.api.model.appointments.RatingQuestionApiResp
import com.brasazo.joint.api.model.appointments.RatingQuestionSetApiResp
import com.brasazo.joint.api.model.appointments.RatingQuestionnaireApiResp
import com.brasazo.joint.api.model.booking.BookingAvailabilityApiResp
import com.brasazo.joint.api.model.booking.BookingSlotApiResp
import com.brasazo.joint.api.model.booking.ProductDataApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3ApiResp
import com.brasazo.joint.api.model.dashboard.v3.NavBlockApiResp
import com.brasazo.joint.api.model.metadata.BookingFlowMetadataDatumApiResp
import com.brasazo.joint.api.model.metadata.MetadataApiResp
import com.brasazo.joint.api.model.metadata.VerticalGroupingApiResp
import com.brasazo.joint.api.model.resources.LibrarySearchResultApiRep
import com.brasazo.joint.api.model.resources.LibraryV2ResourceItemApiResp
import com.brasazo.joint.api.model.resources.ResourceItemApiResp
import com.brasazo.joint.api.model.resources.TagSectionApiResp
import com.brasazo.joint.api.model.transitions.MyProgramsActiveTrackApiResp
import com.brasazo.joint.api.model.transitions.MyProgramsAvailableTrackApiResp
import com.brasazo.joint.api.model.user.AddressApiResp
import com.brasazo.joint.api.model.user.ChildInfoApiResp
import com.brasazo.joint.api.model.user.HealthInfoApiResp
import com.brasazo.joint.api.model.user.MemberProfileApiResp
import com.brasazo.joint.api.model.user.UpdateUserApiBody
import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.api.model.user.VerticalObjectApiResp
import com.brasazo.joint.api.types.toDateTime
import com.brasazo.joint.api.types.toDateTimeTz
import com.brasazo.joint.api.types.toFlexibleULong
import com.brasazo.joint.model.ProductInfo
import com.brasazo.joint.model.Specialty
import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.appointment.AppointmentMemberRating
import com.brasazo.joint.model.appointment.AppointmentPrivacy
import com.brasazo.joint.model.appointment.AppointmentRating
import com.brasazo.joint.model.appointment.AppointmentState
import com.brasazo.joint.model.appointment.PrescriptionInfo
import com.brasazo.joint.model.appointment.RatingCategory
import com.brasazo.joint.model.appointment.VideoSessionSpec
import com.brasazo.joint.model.dashboard.CarouselSelectionReport
import com.brasazo.joint.model.enums.CancellationPolicies
import com.brasazo.joint.model.enums.toCareTeamType
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.DashboardToken
import com.brasazo.joint.model.ids.PharmacyId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.ids.SpecialtyId
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.joint.model.ids.toPractitionerId
import com.brasazo.joint.model.ids.toProductId
import com.brasazo.joint.model.metadata.MavenMetadata
import com.brasazo.joint.model.metadata.State
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.model.questionnaires.CheckboxRatingQuestion
import com.brasazo.joint.model.questionnaires.CheckboxRatingQuestionItem
import com.brasazo.joint.model.questionnaires.RatingQuestion
import com.brasazo.joint.model.questionnaires.RatingQuestionSet
import com.brasazo.joint.model.questionnaires.RatingQuestionnaire
import com.brasazo.joint.model.questionnaires.StarRatingQuestion
import com.brasazo.joint.model.questionnaires.TextRatingQuestion
import com.brasazo.joint.model.questionnaires.toFlexibleId
import com.brasazo.joint.model.questionnaires.toQuestionSetId
import com.brasazo.joint.model.questionnaires.toRatingAnswerId
import com.brasazo.joint.model.questionnaires.toRatingQuestionId
import com.brasazo.joint.model.resources.ResourceContentType
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.SearchResourceItem
import com.brasazo.joint.model.resources.TagSection
import com.brasazo.joint.model.transitions.MyProgramsActiveTrack
import com.brasazo.joint.model.transitions.MyProgramsAvailableTrack
import com.brasazo.joint.model.transitions.MyProgramsTransitionOption
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.user.ChildInfo
import com.brasazo.joint.model.user.FullName
import com.brasazo.joint.model.user.HealthProfile
import com.brasazo.joint.model.user.MemberAddress
import com.brasazo.joint.model.user.PharmacyInfo
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.joint.utility.extensions.singletonList
import com.brasazo.utility.input.silentlyParseInt
import com.brasazo.utility.time.toApiDateString
import com.brasazo.utility.time.toLocalDateOrNull
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.minutes
import unnamed.BookingAvailability
import unnamed.BookingSlot
import unnamed.BusinessRules
import unnamed.PhoneNumber
import unnamed.UserSummaryConverter
import unnamed.getIntegerSafely
import unnamed.toApiDateTime
import unnamed.toKlockDate
import unnamed.toLocalDate

/**
 * Holds no state of its own, only four collaborators. application supplies strings, string arrays
 * and integer resources. businessRules decides prescriber visibility. phoneFormatter parses phone
 * strings. dashboardBlockConverter turns dashboard blocks and splash data into models. Only
 * toDashboardItems depends on call order: it sets the block converter's selection checker before
 * each block it converts.
 */
class ApiConverterK(
    private val application: Application,
    private val businessRules: BusinessRules,
    private val phoneFormatter: PhoneNumberFormatterLib,
    private val dashboardBlockConverter: ApiDashboardV3BlockConverter
) {
    /**
     * Diff helper for outbound bodies: it returns the new value t2 when it differs from t1, and
     * null when the two are equal. For example, ("Ann", "Ann") gives null and ("Ann", "Anna")
     * gives "Anna". A change to null also gives null, so it reads the same as no change.
     */
    private fun <T> nullIfEqual(t1: T, t2: T): T? = if (t1 == t2) null else t2

    /**
     * True when any one of enabled, pharmacyId or pharmacyInfo is present. toAppointment uses it
     * to drop prescription blocks that carry no data, so an appointment whose three fields are all
     * null gets prescriptionInfo null and usesPharmacy false.
     */
    private fun hasPrescriptionData(prescriptionInfo: PrescriptionInfoApiResp) =
        (prescriptionInfo.enabled != null || prescriptionInfo.pharmacyId != null || prescriptionInfo.pharmacyInfo != null)

    /**
     * The second argument is tried first: phoneAlt is parsed, and phone is parsed only if the
     * formatter returns null for it. Callers pass the tel number as phoneAlt, so it takes
     * precedence over the display phone number.
     */
    private fun resolvePhoneNumber(phone: String?, phoneAlt: String?): PhoneNumber? =
        phoneFormatter.parse(phoneAlt) ?: phoneFormatter.parse(phone)

    /**
     * Inverse of toUserAddress for the member profile body. address2 is not carried, which fits
     * toUserAddress always setting it to an empty value.
     */
    private fun toAddressApiResp(address: MemberAddress) =
        AddressApiResp(address.address1, address.city, address.state, address.postalCode, address.country)

    /**
     * address2 is always empty here. The address becomes null when the built value reports
     * isAddressBlank().
     */
    private fun toUserAddress(addressApiResp: AddressApiResp): MemberAddress? =
        addressApiResp.run {
            MemberAddress(streetAddress, "", city, state, zipCode, country).takeUnless { it.isAddressBlank() }
        }

    /**
     * Maps available-track responses one to one, in input order. enrollmentRequirementDescription
     * becomes the model's state and category becomes its type. This differs from toActiveTracks,
     * where currentPhase and displayName fill those fields.
     */
    private fun toAvailableTracks(list: List<MyProgramsAvailableTrackApiResp>): List<MyProgramsAvailableTrack> {
        return list.map {
            MyProgramsAvailableTrack(
                name = it.name,
                state = it.enrollmentRequirementDescription,
                type = it.category,
                id = it.id,
                description = it.description,
                imageId = it.image,
                displayName = it.displayName
            )
        }
    }

    /**
     * The practitioner id is chosen in this order: the summary's id, then the response's
     * practitionerId when it converts, then PractitionerId(0L). A missing price becomes
     * Money.zero(). availableSince is the summary's next availability in UTC, or null when there
     * is no summary.
     */
    fun toProductInfo(
            apiResp: ProductDataApiResp,
            practitioner: PractitionerSummary?
    ) = ProductInfo(
            productId = ProductId(apiResp.productId),
            practitionerId = practitioner?.practitionerId
                    ?: apiResp.practitionerId?.toPractitionerId()
                    ?: PractitionerId(0L),
            maxMemberCount = apiResp.maxMemberCount.toInt(),
            rate = apiResp.price ?: Money.zero(),
            availableSince = practitioner?.nextAvailability?.utc
    )

    /**
     * Returns null when the set's id cannot be turned into a question-set id.
     */
    fun toRatingQuestionSet(qsr: RatingQuestionSetApiResp): RatingQuestionSet? {
        return qsr.id.toQuestionSetId()?.let { id ->
            val questions = qsr.questions.mapNotNull { toRatingQuestion(it) }
            RatingQuestionSet(
                    id = id,
                    questions = questions
            )
        }
    }

    /**
     * Chooses the question kind by an exact, case-sensitive type string, so "star" in lowercase or
     * any unknown type gives null. STAR and CHECKBOX need a non-empty answer list and a
     * convertible question id. TEXT needs only the id. A null label becomes "" in every kind.
     */
    fun toRatingQuestion(qr: RatingQuestionApiResp): RatingQuestion? {
        val question: RatingQuestion?
        when(qr.type) {
            "STAR" -> {
                // Answers are ordered by their sortOrder before ids are taken, so answers arriving
                // with sortOrder 3, 1, 2 yield ids in sortOrder 1, 2, 3. Answers whose id does not
                // convert are skipped, and a null or empty answer list makes the whole question
                // null.
                question = qr.answers?.takeIf { it.isNotEmpty() }?.let { qra ->
                    qr.id.toRatingQuestionId()?.let { id ->
                        StarRatingQuestion(
                                id = id,
                                sortOrder = qr.sortOrder,
                                label = qr.label ?: "",
                                required = qr.required,
                                answerIds = qra.sortedBy { it.sortOrder }.mapNotNull { it.id.toRatingAnswerId() }
                        )
                    }
                }

            }
            "CHECKBOX" -> {
                // Same rules as STAR, except that each answer keeps its text as the checkbox
                // label, with "" when the text is missing.
                question = qr.answers?.takeIf { it.isNotEmpty() }?.let { qra ->
                    qr.id.toRatingQuestionId()?.let { id ->
                        CheckboxRatingQuestion(
                                id = id,
                                sortOrder = qr.sortOrder,
                                label = qr.label ?: "",
                                required = qr.required,
                                checkBoxes = qra.sortedBy { it.sortOrder }.mapNotNull {
                                    // An answer whose id does not convert is dropped together with
                                    // its label, rather than shown without an id.
                                    it.id.toRatingAnswerId()?.let { answer ->
                                        CheckboxRatingQuestionItem(
                                                label = it.text ?: "",
                                                id = answer
                                        )
                                    }
                                }
                        )
                    }
                }
            }
            "TEXT" -> {
                // Text questions have no answer list, so only the question id must convert.
                question = qr.id.toRatingQuestionId()?.let { id ->
                    TextRatingQuestion(
                            id = id,
                            sortOrder = qr.sortOrder,
                            label = qr.label ?: "",
                            required = qr.required
                    )
                }
            }
            else -> question = null
        }
        // Null here means the caller drops the question through mapNotNull.
        return question
    }

    /**
     * Question sets are sorted by their own sortOrder before conversion, so sets with
     * unconvertible ids vanish without disturbing the order of the rest. Trigger answer ids that
     * fail to convert are dropped as well. A missing title or description becomes "".
     */
    fun toQuestionnaire(resp: RatingQuestionnaireApiResp): RatingQuestionnaire {
        return RatingQuestionnaire(
            title = resp.titleText ?: "",
            body = resp.descriptionText ?: "",
            questionSets = resp.questionSets.sortedBy { it.sortOrder }.mapNotNull { toRatingQuestionSet(it) },
            triggeringAnswers = resp.triggerAnswerIds.mapNotNull { it.toRatingAnswerId() }
        )
    }

    /**
     * Returns null when the response has no splash. Otherwise the splash is converted by the
     * dashboard block converter.
     */
    suspend fun toPrompt(apiResp: DashboardV3ApiResp, userSummary: UserSummary, requestId: String?): TransitionPromptV3? =
        apiResp.splash?.let {
            // A null requestId is passed on as an empty string.
            dashboardBlockConverter.convertTransitionSplash(it, requestId.orEmpty())
        }

    /**
     * Each field is sent only when it differs between old and new details. phone_number and tel_number come
     * from the same comparison, so both are set or both are null.
     */
    fun toMemberProfileApiResp(oldDetails: UserPersonalDetails, newDetails: UserPersonalDetails) =
        MemberProfileApiResp(
            optedInNotesSharing = nullIfEqual(oldDetails.optedInNotesSharing, newDetails.optedInNotesSharing),
            phoneNumber = nullIfEqual(oldDetails.phoneNumber, newDetails.phoneNumber)?.displayed,
            telNumber = nullIfEqual(oldDetails.phoneNumber, newDetails.phoneNumber)?.persistedClassic,
            state = nullIfEqual(oldDetails.location, newDetails.location)?.code,
            address = nullIfEqual(oldDetails.address, newDetails.address)?.let { toAddressApiResp(it) }
        )

    /**
     * Diff body for the user record, built with nullIfEqual. Each name part and the image id is
     * sent only when it changed, so an unchanged full name yields a body whose name fields are all
     * null.
     */
    fun toUpdateUserApiBody(oldDetails: UserPersonalDetails, newDetails: UserPersonalDetails) =
        UpdateUserApiBody(
            firstName = nullIfEqual(oldDetails.fullName.firstName, newDetails.fullName.firstName),
            middleName = nullIfEqual(oldDetails.fullName.middleName, newDetails.fullName.middleName),
            lastName = nullIfEqual(oldDetails.fullName.lastName, newDetails.fullName.lastName),
            imageId = nullIfEqual(oldDetails.imageId, newDetails.imageId)
        )

    /**
     * Merges three sources. userSummary supplies the id, first and last name, image URL and
     * enterprise flag, and healthProfile supplies the birth date. meResp supplies the middle name,
     * email, image id and member profile. The member's state code is looked up in stateMap, so an
     * unknown code gives a null location. A missing email becomes "", a missing image id 0L and a
     * missing notes-sharing flag false.
     */
    fun toUserDetails(userSummary: UserSummary, healthProfile: HealthProfile, meResp: UserApiResp, stateMap: Map<String, State>): UserPersonalDetails {
        // profiles or member may be absent. Every member-derived field then falls back to null or
        // false.
        val member = meResp.profiles?.member
        return UserPersonalDetails(
            id = userSummary.userId,
            birthDate = healthProfile.birthday,
            fullName = FullName(userSummary.firstName, meResp.middleName ?: "", userSummary.lastName),
            location = member?.state?.let { stateMap[it] },
            address = member?.address?.let { toUserAddress(it) },
            phoneNumber = resolvePhoneNumber(member?.phoneNumber, member?.telNumber),
            imageUrl = userSummary.imageUrl,
            isEnterprise = userSummary.isEnterprise,
            emailAddress = meResp.email ?: "",
            optedInNotesSharing = member?.optedInNotesSharing ?: false,
            imageId = meResp.imageId ?: 0L
        )
    }

    /**
     * Delegates entirely to UserSummaryConverter with the given URL.
     */
    fun toUserSummary(resp: UserApiResp, url: String?) = UserSummaryConverter.toUserSummary(resp, url)

    /**
     * Specialties are built from id, name and image URL. Verticals go through toVerticalObject, so
     * they map the same way as a practitioner's verticals.
     */
    fun toVerticalGrouping(resp: VerticalGroupingApiResp) =
        VerticalGrouping(
            name = resp.name,
            title = resp.title,
            description = resp.description,
            imageId = resp.imageId,
            specialties = resp.specialties.map { s -> Specialty(SpecialtyId(s.id), s.name, s.imageUrl) },
            verticals = resp.verticals.map { toVerticalObject(it) }
        )

    /**
     * A missing description or pluralized name becomes "".
     */
    fun toVerticalObject(vr: VerticalObjectApiResp) =
        VerticalObject(
            id = VerticalId(vr.id),
            name = vr.name,
            description = vr.description ?: "",
            pluralizedName = vr.pluralizedName ?: "",
            canPrescribe = vr.canPrescribe,
            filterByState = vr.filterByState
        )

    /**
     * Only the birthday is taken from the details, and only when it is set. A null birth date
     * keeps the profile's existing birthday, so this call cannot clear it.
     */
    fun updateHealthProfile(healthProfile: HealthProfile, userDetails: UserPersonalDetails) =
        healthProfile.copy(birthday = userDetails.birthDate ?: healthProfile.birthday)

    /**
     * Scans the blocks lazily and stops at the first navigation block that has a token, preferring
     * its currentToken over selectedTokenDep. Navigation blocks with neither token are skipped,
     * and the result is null when no block supplies one.
     */
    fun toDashboardToken(resp: DashboardV3ApiResp): DashboardToken? =
        resp.blocks.asSequence()
            .mapNotNull { block -> (block as? NavBlockApiResp)?.let { it.currentToken ?: it.selectedTokenDep } }
            .firstOrNull()?.let { DashboardToken(it) }

    /**
     * Builds an individual-type legal entity from bank connection details. Names and address parts
     * default to "", and the tax id number is passed through unchanged.
     */
    fun toLegalEntity(accountInfo: BankAccountConnectInfo): LegalEntity {
        val firstName = accountInfo.firstName ?: ""
        val lastName = accountInfo.lastName ?: ""
        val birthDate = accountInfo.date
        val firstDatePart = birthDate?.monthValue?.toFlexibleULong()
        // A missing date, or a month that toFlexibleULong cannot convert, aborts with
        // IllegalArgumentException before anything is built.
        if (birthDate == null || firstDatePart == null) {
            throw IllegalArgumentException("Date of Birth must be set")
        }
        // Date parts are ordered month, then day of month, then year, each converted with
        // toFlexibleULong.
        val dateOfBirth = EntityDate(firstDatePart, birthDate.dayOfMonth.toFlexibleULong(), birthDate.year.toFlexibleULong())
        return LegalEntity(
            firstName = firstName,
            lastName = lastName,
            dob = dateOfBirth,
            address = EntityAddress(
                line1 = accountInfo.addressLine1 ?: "",
                city = accountInfo.city ?: "",
                state = accountInfo.state ?: "",
                postalCode = accountInfo.postalCode ?: ""
            ),
            type = "individual",
            userIdNumber = accountInfo.taxIdNumber
        )
    }

    /**
     * Every result gets the same requestId.
     */
    fun toLibrarySearchResults(results: List<LibrarySearchResultApiRep>, requestId: String): List<SearchResourceItem> =
        results.map {
            // Most fields come from each result's data object, while documentId is read from the
            // outer result. The numeric id is narrowed with toInt.
            with(it.data) {
                SearchResourceItem(
                    id = id.toInt(),
                    title = title,
                    bodyContent = bodyContent,
                    slug = slug,
                    imageUrl = imageUrl,
                    documentId = it.documentId,
                    requestId = requestId
                )
            }
        }

    /**
     * Returns the optional standalone resource and the tag sections as a pair. Every item gets the
     * fixed article content type and a null resourceIndex. Sections are indexed from 0 by their
     * position in tags.
     */
    fun toResourceItemWithTags(
        resp: LibraryV2ResourceItemApiResp?,
        tags: List<TagSectionApiResp>
    ): Pair<ResourceItem?, List<TagSection>> {
        // The standalone item always gets index 0, and the result is null when resp is null.
        val resource = resp?.let { item ->
            ResourceItem(
                    id = item.id.toInt(),
                    resourceIndex = null,
                    type = ResourceContentType("article", "article"),
                    title = item.title,
                    description = item.description,
                    slugValue = item.slug,
                    imageUrl = item.image?.original,
                    thumbnailUrl = item.image?.thumbnail,
                    index = 0
            )
        }
        // Resources are numbered consecutively across all sections, after the standalone item when present
        var resourceIndex = if (resp != null) 1 else 0

        // Example: with a standalone item and two sections of 2 and 3 resources, the items get
        // indices 1, 2 and 3, 4, 5. Without the standalone item they get 0, 1 and 2, 3, 4. The
        // counter is shared, so the sections must be mapped one after another in list order.
        val tagSubtitles = tags.mapIndexed { sectionIndex, tagSection ->
            TagSection(
                    index = sectionIndex,
                    id = tagSection.id.toInt(),
                    name = tagSection.name,
                    displayName = tagSection.displayName,
                    resources = tagSection.resources.mapIndexed { _, item ->
                        ResourceItem(
                                index = resourceIndex++,
                                id = item.id.toInt(),
                                resourceIndex = null,
                                type = ResourceContentType("article", "article"),
                                title = item.title,
                                description = item.description,
                                slugValue = item.slug,
                                imageUrl = item.image?.original,
                                thumbnailUrl = item.image?.thumbnail
                        )
                    }.toList()
            )
        }.toList()

        return Pair(resource, tagSubtitles)
    }

    /**
     * The position index comes from the caller rather than being computed here. typeMapper
     * receives "" when the response has no content type, and it may suspend while resolving the
     * type. id and resourceIndex stay null when absent.
     */
    suspend fun toResourceItem(resp: ResourceItemApiResp, index: Int, typeMapper: suspend (String) -> ResourceContentType): ResourceItem {
        return ResourceItem(
            id = resp.id?.toInt(),
            resourceIndex = resp.resourceId?.toInt(),
            type = typeMapper.invoke(resp.contentType ?: ""),
            title = resp.title,
            description = resp.description,
            slugValue = resp.slug,
            imageUrl = resp.image?.original,
            thumbnailUrl = resp.image?.thumbnail,
            index = index
        )
    }

    /**
     * The holder name is the first and last name joined by one space. Routing and account numbers
     * are required, and a missing one throws IllegalArgumentException. Country code and currency
     * are fixed to US and USD.
     */
    fun toPaymentAccount(accountInfo: BankAccountConnectInfo) =
        StripeBankAccount(
            accountHolderName = "${accountInfo.firstName} ${accountInfo.lastName}",
            routingNumber = accountInfo.routingNumber ?: throw IllegalArgumentException("Routing number must be set"),
            accountNumber = accountInfo.accountNumber ?: throw IllegalArgumentException("Account number must be set"),
            countryCode = "US",
            currency = "USD"
        )

    /**
     * Builds an appointment from the response and a practitioner resolved beforehand. A missing
     * start or end time throws IllegalArgumentException. The state and privacy strings are
     * interpreted by the model enums' fromString.
     */
    fun toAppointment(ar: AppointmentApiResp, practitioner: Practitioner, loggedInUserIsMember: Boolean): Appointment {
        // A pharmacy id of 0 is treated as absent, and a null enabled flag reads as false.
        val prescriptionInfo = ar.prescriptionInfo?.takeIf { hasPrescriptionData(it) }?.let {
            PrescriptionInfo(
                pharmacyInfo = it.pharmacyInfo?.let { info -> toPharmacyInfo(info) },
                pharmacyId = it.pharmacyId?.value?.nullIfMatching { id -> id == 0L }?.let { id -> PharmacyId(id) },
                enabled = it.enabled == true
            )
        }
        // The same id object is shared with the video session spec built below.
        val appointmentId = AppointmentId(ar.id)
        // usesPharmacy is true only when the logged-in user is the member and prescription data
        // exists. memberRating, when questionnaires are present, starts with no recorded answers.
        return Appointment(
            appointmentId = appointmentId,
            scheduledStart = ar.startTime?.toDateTimeTz() ?: throw IllegalArgumentException("missing start time"),
            scheduledEnd = ar.endTime?.toDateTimeTz() ?: throw IllegalArgumentException("missing end time"),
            state = AppointmentState.fromString(ar.state),
            productId = ar.product.productId.toProductId(),
            practitioner = practitioner,
            preSessionNote = ar.memberNote?.notes ?: "",
            postSessionNote = ar.practitionerNote?.notes ?: "",
            videoSessionSpec = ar.video?.let { VideoSessionSpec(it.sessionId, it.practitionerToken, it.memberToken, appointmentId) },
            rating = ar.ratings?.let {
                // Starts from the map that zeroRatings returns and overwrites the four categories,
                // with 0.0 for any missing score. A response with only reliability 5 therefore
                // gives reliability 5.0 and 0.0 for the other three.
                val map = RatingCategory.zeroRatings().toMutableMap()
                map[RatingCategory.RELIABILITY] = it.reliability?.toFloat() ?: 0.0f
                map[RatingCategory.CREDIBILITY] = it.credibility?.toFloat() ?: 0.0f
                map[RatingCategory.EMPATHY] = it.empathy?.toFloat() ?: 0.0f
                map[RatingCategory.SATISFACTION] = it.satisfaction?.toFloat() ?: 0.0f

                AppointmentRating(
                    ratings = map,
                    comment = it.comment
                )
            },
            memberRating = ar.memberRating?.questionnaires?.let { questionnaires ->
                AppointmentMemberRating(
                    questionnaires = questionnaires.map { toQuestionnaire(it) },
                    recordedAnswers = emptyList()
                )
            },
            memberStarted = ar.memberStartedAt?.toDateTimeTz(),
            memberEnded = ar.memberEndedAt?.toDateTimeTz(),
            practitionerStarted = ar.practitionerStartedAt?.toDateTimeTz(),
            practitionerEnded = ar.practitionerEndedAt?.toDateTimeTz(),
            prescriptionInfo = prescriptionInfo,
            privacy = AppointmentPrivacy.fromString(ar.privacy),
            usesPharmacy = loggedInUserIsMember && prescriptionInfo != null
        )
    }

    /**
     * Only the slot's start time, product id and privacy value are sent; the slot's end is not
     * part of the body.
     */
    fun toAppointmentCreateBody(request: AppointmentRequest) =
        AppointmentCreateApiBody(
            scheduledStart = request.slot.startTime.toApiDateTime(),
            productId = request.slot.productId.id,
            privacy = request.privacy.value
        )

    /**
     * Builds the update body for the appointment in update.id, and fields absent from the update
     * stay null. A quality response with answer text becomes one entry that carries the text and a
     * null answer id, and its answer ids are then ignored. Without text, each answer id becomes
     * its own entry, so ids a and b give two entries. A response with neither yields no entries.
     */
    fun writeUpdate(
        update: AppointmentUpdate,
        userId: UserId
    ) =
        AppointmentUpdateApiBody(
            cancelledAt = update.cancelledAt?.toApiDateTime(),
            cancelledNote = update.cancelNote,
            preSessionNotes =
                update.preSessionNote?.let {
                    // The note's createdAt is null when no note time was given, even when a note
                    // is present.
                    AppointmentNoteApiResp(
                        notes = it,
                        createdAt = update.preSessionNoteTime?.toApiDateTime()
                    )
                },
            ratings = update.rating?.let {
                // Float scores are truncated by toInt, so 4.7 is sent as 4. A category missing
                // from the map is sent as 0.
                AppointmentRatingsApiResp(
                    reliability = it.ratings[RatingCategory.RELIABILITY]?.toInt() ?: 0,
                    credibility = it.ratings[RatingCategory.CREDIBILITY]?.toInt() ?: 0,
                    empathy = it.ratings[RatingCategory.EMPATHY]?.toInt() ?: 0,
                    satisfaction = it.ratings[RatingCategory.SATISFACTION]?.toInt() ?: 0,
                    comment = it.comment
                )
            },
            memberRating = update.qualityRatingResponses?.let { responses ->
                AppointmentMemberRatingApiResp(recordAnswers = responses.flatMap { response ->
                    response.answerText?.let { text ->
                        MemberRatingAnswerApiResp(
                            appointmentId = update.id,
                            userId = userId,
                            questionId = response.questionId.toFlexibleId(),
                            answerId = null,
                            text = text
                        ).singletonList()
                    } ?: response.answerIds.map { answer ->
                        MemberRatingAnswerApiResp(
                            appointmentId = update.id,
                            userId = userId,
                            questionId = response.questionId.toFlexibleId(),
                            answerId = answer.toFlexibleId()
                        )
                    }
                })
            },
            memberStartedAt = update.memberStartedTime?.toApiDateTime(),
            memberEndedAt = update.memberEndedTime?.toApiDateTime(),
            practitionerStartedAt = update.practitionerStartedTime?.toApiDateTime(),
            practitionerEndedAt = update.practitionerEndedTime?.toApiDateTime(),
            prescriptionInfo = update.pharmacyId?.let { PrescriptionInfoApiResp(pharmacyId = it.id.toFlexibleULong()) }
        )

    /**
     * Chooses the model by an exact kind string, and unknown kinds give null. Vertical and
     * specialty ids are widened with toLong and collected into sets, so duplicate ids collapse
     * into one. Missing lists, names and flags become empty sets, "" and false.
     */
    fun toModel(resp: BookingFlowMetadataDatumApiResp): PractitionerGroup? =
        when (resp.kind) {
            "vertical" -> BookingFlowVertical(VerticalId(resp.id), resp.name ?: "", resp.slug, resp.imageId ?: "")
            "specialty" -> BookingFlowSpecialty(SpecialtyId(resp.id), resp.name ?: "", resp.keywords ?: emptyList())
            "practitioner" -> BookingFlowPractitioner(
                practitionerId = PractitionerId(resp.id),
                name = resp.name ?: "",
                recommendedForMember = resp.recommended == true,
                imageUrl = resp.imageUrl,
                nextAvailability = resp.nextAvailability?.toDateTimeTz(),
                verticalsIds = (resp.verticalIds ?: emptyList()).map { id -> VerticalId(id.toLong()) }.toSet(),
                specialities = (resp.specialtyIds ?: emptyList()).map { id -> SpecialtyId(id.toLong()) }.toSet(),
                isPrescriber = resp.isPrescriber ?: false
            )
            else -> null
        }

    /**
     * The slot's range runs from the response's start to its end, both converted with toDateTime.
     */
    fun toBookingSlot(productId: ProductId, apiResp: BookingSlotApiResp) =
        BookingSlot(
            productId,
            DateTimeRange(apiResp.start.toDateTime(), apiResp.end.toDateTime())
        )

    /**
     * Converts every block in order, passing its position and the dashboard token. Each block may
     * yield any number of items, and the per-block lists are flattened into one list.
     */
    suspend fun toDashboardItems(apiResp: DashboardV3ApiResp, userSummary: UserSummary, onCarouselSelected: (CarouselSelectionReport?) -> DateTime?): List<DashboardStyle> {
        return apiResp.blocks.mapIndexed { i, convertedBlock ->
            dashboardBlockConverter.setSelectionChecker(onCarouselSelected)
            // The token is looked up again from the whole response for each block, and an absent
            // token becomes "". The selection checker is set on the shared block converter just
            // before this call.
            dashboardBlockConverter.convertBlock(userSummary, convertedBlock, i, toDashboardToken(apiResp)?.value.orEmpty())
        }.toList().flatten()
    }

    /**
     * Dates that toLocalDateOrNull cannot parse become null, and children without a parseable
     * birthday are dropped. Allergy strings are split on commas and trimmed, so "peanuts,
     * shellfish" becomes ["peanuts", "shellfish"]. A null allergy string or null children list
     * gives an empty list.
     */
    fun toHealthProfile(userId: UserId, resp: HealthInfoApiResp) =
        HealthProfile(
            userId = userId,
            birthday = resp.birthday.toLocalDateOrNull()?.toKlockDate(),
            gender = resp.gender,
            height = resp.height?.getValueAsInt(),
            weight = resp.weight?.getValueAsInt(),
            numberOfPregnancies = resp.numberOfPregnancies,
            miscarriages = resp.miscarriages,
            abortions = resp.abortions,
            fullTermBabies = resp.fullTermBabies,
            prematureBabies = resp.prematureBabies,
            iuiAttempts = resp.iuiAttempts,
            ivfAttempts = resp.ivfAttempts,
            dueDate = resp.dueDate.toLocalDateOrNull()?.toKlockDate(),
            foodAllergies = resp.foodAllergies?.split(",")?.map { it.trim() } ?: emptyList(),
            medicationsAllergies = resp.medicationsAllergies?.split(",")?.map { it.trim() } ?: emptyList(),
            medicationsPast = resp.medicationsPast,
            medicationsCurrent = resp.medicationsCurrent,
            healthIssuesPast = resp.healthIssuesPast,
            healthIssuesCurrent = resp.healthIssuesCurrent,
            insurance = resp.insurance,
            activityLevel = resp.activityLevel,
            familyMedicalHistory = resp.familyMedicalHistory,
            children = resp.children?.mapNotNull { child ->
                child.birthday.toLocalDateOrNull()?.let { birthday ->
                    ChildInfo(
                        birthday = birthday.toKlockDate(),
                        name = child.name,
                        gender = child.gender,
                        id = child.id
                    )
                }
            } ?: emptyList()
        )

    /**
     * Reverse of toHealthProfile. Dates are formatted with toApiDateString, and allergies are
     * joined with "," without spaces, so ["peanuts", "shellfish"] becomes "peanuts,shellfish".
     * toHealthProfile splits that back into the same list. Height and weight go out through
     * toFlexibleULong.
     */
    fun toHealthInfoApiResp(profile: HealthProfile) =
        HealthInfoApiResp(
            birthday = profile.birthday?.toLocalDate()?.toApiDateString(),
            gender = profile.gender,
            weight = profile.weight?.toFlexibleULong(),
            height = profile.height?.toFlexibleULong(),
            numberOfPregnancies = profile.numberOfPregnancies,
            miscarriages = profile.miscarriages,
            abortions = profile.abortions,
            fullTermBabies = profile.fullTermBabies,
            prematureBabies = profile.prematureBabies,
            iuiAttempts = profile.iuiAttempts,
            ivfAttempts = profile.ivfAttempts,
            dueDate = profile.dueDate?.toLocalDate()?.toApiDateString(),
            foodAllergies = profile.foodAllergies.joinToString(","),
            medicationsAllergies = profile.medicationsAllergies.joinToString(","),
            medicationsCurrent = profile.medicationsCurrent,
            medicationsPast = profile.medicationsPast,
            healthIssuesCurrent = profile.healthIssuesCurrent,
            healthIssuesPast = profile.healthIssuesPast,
            insurance = profile.insurance,
            activityLevel = profile.activityLevel,
            familyMedicalHistory = profile.familyMedicalHistory,
            children = profile.children.map { childInfo ->
                ChildInfoApiResp(
                    birthday = childInfo.birthday?.toLocalDate()?.toApiDateString(),
                    id = childInfo.id,
                    name = childInfo.name,
                    gender = childInfo.gender
                )
            }
        )

    /**
     * assetContentLengthLimit is chosen in this order. A test limit of 200 gives 204800 bytes. If
     * the test limit is 0, the server's assetContentLengthLimit is used as is. If that is absent,
     * the bundled limit is used; with its default of 50000, that gives 51200000 bytes. The !!
     * throws if getIntegerSafely returns null for the bundled resource.
     */
    fun toMetadata(metadataResp: MetadataApiResp) = MavenMetadata(
        clientEventsTrackingUrl = metadataResp.clientEventsTrackingUrl,
        messagingMemberCharacterLimit = metadataResp.messagingMemberCharacterLimit,
        stripePaymentMethodKey = metadataResp.stripePaymentsKey,
        stripeReimbursementsKey = metadataResp.stripeReimbursementsKey,
        zigId = metadataResp.zigId,
        contentTypes = metadataResp.contentTypes.map {
            // Content types are copied one to one with their name and display name.
            ResourceContentType(it.name, it.displayName)
        },
        androidMinVersion = metadataResp.platformData["android"]?.version?.silentlyParseInt(),
        tokboxApiKey = metadataResp.tokboxApiKey,
        // A non-zero test limit (KB) wins over the server limit; the bundled limit (KB) is the last fallback
        assetContentLengthLimit = application.resources.getIntegerSafely(
            R.integer.test_asset_size_limit_kb,
            0
        )?.nullIfMatching { it == 0 }?.let { assetSizeLimit ->
            assetSizeLimit * 1024L
        } ?: metadataResp.assetContentLengthLimit ?: (application.resources.getIntegerSafely(
            R.integer.max_image_content_size_k,
            50000
        )!! * 1024L)
    )

    /**
     * Active tracks map currentPhase to state and displayName to type. transitionOptions stays
     * null when the response has no transitions list, and each transition's destination becomes
     * its action.
     */
    fun toActiveTracks(resp: List<MyProgramsActiveTrackApiResp>): List<MyProgramsActiveTrack> {
        return resp.map {
            MyProgramsActiveTrack(
                id = it.id,
                name = it.name,
                state = it.currentPhase,
                type = it.displayName,
                description = it.description,
                imageId = it.image,
                transitionOptions = it.transitions?.map { transition ->
                    MyProgramsTransitionOption(
                        action = transition.destination,
                        text = transition.description
                    )
                },
            )
        }
    }

    /**
     * Groups available tracks by life stage in the declaration order of LifeStage, keyed by each
     * stage's groupId. The map is created as a LinkedHashMap, so iterating the result follows that
     * order even though the declared type is HashMap.
     */
    fun groupTracksByLifeStage(resp: List<MyProgramsAvailableTrackApiResp>): HashMap<Int, List<MyProgramsAvailableTrack>> {
        val groups = LinkedHashMap<Int, List<MyProgramsAvailableTrack>>()
        for (lifeStage in LifeStage.values()) {
            // A track matches when its lifeStage equals the stage's value. Tracks that match no
            // stage are left out of every group.
            val list = resp.filter {
                it.lifeStage == lifeStage.value
            }
            // Stages with no tracks get no key. If two stages share a groupId, the later stage
            // replaces the earlier list.
            if (list.isNotEmpty()) {
                groups[lifeStage.groupId] = toAvailableTracks(list)
            }
        }
        return groups
    }

    /**
     * Every missing text field becomes "", and a missing pharmacy id becomes PharmacyId(0L).
     */
    fun toPharmacyInfo(resp: PharmacyInfoApiResp) =
        PharmacyInfo(
            id = PharmacyId(resp.pharmacyId?.value ?: 0L),
            storeName = resp.storeName ?: "",
            address1 = resp.address1 ?: "",
            address2 = resp.address2 ?: "",
            city = resp.city ?: "",
            state = resp.state ?: "",
            postalCode = resp.postalCode ?: "",
            primaryPhone = resp.primaryPhone ?: "",
            primaryPhoneType = resp.primaryPhoneType ?: "",
            primaryFax = resp.primaryFax ?: ""
        )

    /**
     * Returns null unless the user has a practitioner profile. For the phone, telNumber is tried
     * first, then phoneNumber, then the member telNumber, then the member phoneNumber. An explicit
     * isCareAdvocate or a summary mayPrescribe wins over the value derived here.
     */
    fun toPractitioner(ur: UserApiResp, userSummary: UserSummary, summary: PractitionerSummary?): Practitioner? {
        return ur.profiles?.practitioner?.let {
            // The job title is the first listed vertical, or "" when there is none. The
            // care-advocate fallback compares it, ignoring case, with the bundled
            // care_advocate_job_titles array.
            val jobTitle = it.verticals?.firstOrNull() ?: ""
            // The pronoun always comes from the default_pronoun resource. prescriber mirrors the
            // raw canPrescribe flag, while the mayPrescribe fallback asks businessRules with that
            // flag and the certified states. The cancellation policy matches an enum name ignoring
            // case, so "flexible" gives FLEXIBLE, and unknown or missing values also give
            // FLEXIBLE. A blank video id becomes null. filterByState comes from the first vertical
            // object only.
            Practitioner(
                userId = ur.id,
                firstName = ur.firstName ?: "",
                lastName = ur.lastName ?: "",
                middleName = ur.middleName ?: "",
                imageUrl = ur.imageUrl,
                phoneNumber = resolvePhoneNumber(it.phoneNumber, it.telNumber)
                    ?: resolvePhoneNumber(ur.profiles?.member?.phoneNumber, ur.profiles?.member?.telNumber),
                pronoun = application.getString(R.string.default_pronoun),
                jobTitle = jobTitle,
                nextAvailability = it.nextAvailability?.toDateTimeTz(),
                careAdvocate = it.isCareAdvocate ?: application.resources.getStringArray(R.array.care_advocate_job_titles).any { title ->
                    title.equals(jobTitle, ignoreCase = true)
                },
                mayPrescribe = summary?.mayPrescribe ?: businessRules.isVisibleTo(userSummary, it.canPrescribe == true, it.certifiedStates),
                prescriber = it.canPrescribe == true,
                careTeamType = it.careTeamType?.toCareTeamType(),
                verticals = it.verticalObjects?.map { vr -> toVerticalObject(vr) } ?: emptyList(),
                specialties = it.specialties ?: emptyList(),
                certifications = it.certifications ?: emptyList(),
                education = it.education ?: "",
                workExperience = it.workExperience ?: "",
                certifiedStates = it.certifiedStates ?: emptyList(),
                filterByState = it.verticalObjects?.firstOrNull()?.filterByState ?: false,
                yearsExperience = it.yearsExperience ?: 0,
                cancellationPolicy = CancellationPolicies.values().firstOrNull { p -> p.name.equals(it.cancellationPolicy, ignoreCase = true) } ?: CancellationPolicies.FLEXIBLE,
                videoId = it.videoId?.nullIfBlank(),
                messagingEnabled = it.messagingEnabled ?: false
            )
        }
    }

    /**
     * maxMemberCount comes from the caller, not from the response. The appointment interval is
     * read as minutes, so a value of 30 becomes a 30-minute span.
     */
    fun toAvailability(maxMemberCount: Int, resp: BookingAvailabilityApiResp) =
        BookingAvailability(
            productId = resp.productId,
            practitionerId = resp.practitionerId,
            maxMemberCount = maxMemberCount,
            interval = resp.appointmentInterval.minutes,
            rangeList = resp.availability.map {
                // Each availability window keeps its response order and becomes a start-to-end
                // range converted with toDateTime.
                DateTimeRange(it.startTime.toDateTime(), it.endTime.toDateTime())
            }
        )
}
