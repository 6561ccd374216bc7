/*
 * Turns decoded dashboard blocks from the API into the card models the dashboard renders, each
 * wrapped in a DashboardV3Datum with a block-based dashboardId. convertBlock is the entry point:
 * it picks a converter by the block's runtime type, and every converter returns a list that may be
 * empty. Carousel blocks go one level deeper: each card is converted on its own, and unknown cards
 * are dropped. Whether a carousel card counts as answered comes from the server's fields or from
 * the optional selection checker. That checker must be installed with setSelectionChecker before
 * conversion, or local selections are ignored. A separate method builds the full-screen transition
 * prompt.
 */
package com.brasazo.core.api.decoders.dashboard

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.data.model.TransitionPromptStyle
import com.brasazo.core.data.model.TransitionPromptV3
import com.brasazo.joint.api.model.dashboard.v3.BannerBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.BookingCalloutApiResp
import com.brasazo.joint.api.model.dashboard.v3.CareBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.CarouselBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespAssessment
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespConfirmation
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespQuadrant
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespResource
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespResponse
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespTransition
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespUnrecognized
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Text
import com.brasazo.joint.api.model.dashboard.v3.FertilityStatusApiResp
import com.brasazo.joint.api.model.dashboard.v3.InformationBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.LiveEventV2BlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.MavenResourceBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.NavBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.OrganizationResourcesBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.PostpartumHeaderBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.PregnancyHeaderBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.QuadrantHeaderApiResp
import com.brasazo.joint.api.model.dashboard.v3.ResourcesHeaderBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.ResourcesHeaderResourceApiResp
import com.brasazo.joint.api.model.dashboard.v3.SymptomsBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.TransitionSplashApiResp
import com.brasazo.joint.api.model.dashboard.v3.UnrecognizedDashboardBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.types.toDateTimeTz
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.CarouselSelectionReport
import com.brasazo.joint.model.dashboard.cards.AppointmentReminderCard
import com.brasazo.joint.model.dashboard.cards.BannerCard
import com.brasazo.joint.model.dashboard.cards.BookingCalloutCard
import com.brasazo.joint.model.dashboard.cards.CareCard
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import com.brasazo.joint.model.dashboard.cards.CarouselContainerCard
import com.brasazo.joint.model.dashboard.cards.CarouselQuadrantItem
import com.brasazo.joint.model.dashboard.cards.CarouselResponseOption
import com.brasazo.joint.model.dashboard.cards.DashboardV3TrackingAttributes
import com.brasazo.joint.model.dashboard.cards.FertilityStatusCard
import com.brasazo.joint.model.dashboard.cards.InformationCard
import com.brasazo.joint.model.dashboard.cards.LibraryFootingCard
import com.brasazo.joint.model.dashboard.cards.LibraryHeadingCard
import com.brasazo.joint.model.dashboard.cards.LibraryResourceCard
import com.brasazo.joint.model.dashboard.cards.LiveEventsHeadingCard
import com.brasazo.joint.model.dashboard.cards.NavCard
import com.brasazo.joint.model.dashboard.cards.NavCardItem
import com.brasazo.joint.model.dashboard.cards.OrganizationResourcesHeadingCard
import com.brasazo.joint.model.dashboard.cards.OrganizationResourcesItemCard
import com.brasazo.joint.model.dashboard.cards.PostpartumHeaderCard
import com.brasazo.joint.model.dashboard.cards.PregnancyHeaderCard
import com.brasazo.joint.model.dashboard.cards.ProviderDayTimeFilterCard
import com.brasazo.joint.model.dashboard.cards.QuadrantHeaderCard
import com.brasazo.joint.model.dashboard.cards.ResourcesHeaderContainerCard
import com.brasazo.joint.model.dashboard.cards.ResourcesHeaderResourceCard
import com.brasazo.joint.model.dashboard.cards.SymptomsCard
import com.brasazo.joint.model.dashboard.cards.TrackableCard
import com.brasazo.joint.model.ids.DashboardToken
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.ids.Url
import com.brasazo.joint.model.user.UserSummary
import com.soywiz.klock.DateTime
import unnamed.CallToActionMapper
import unnamed.DashboardV3Datum
import unnamed.Logger2

/**
 * Holds no per-dashboard state apart from the selection checker, so one instance can convert many
 * blocks. The Application is used only to resolve string resources for default labels and titles.
 */
class ApiDashboardV3BlockConverter(
    private val application: Application
) {

    // Looks up the date a carousel selection was made, if any.
    private var selectionChecker: ((CarouselSelectionReport?) -> DateTime?)? = null

    /**
     * Returns false while no checker is installed, because the safe call then yields null. A null
     * report is still passed to an installed checker, so its answer for cards without a uuid
     * depends entirely on that checker.
     */
    private fun hasSelectionDate(report: CarouselSelectionReport?): Boolean {
        return selectionChecker?.invoke(report) != null
    }

    /**
     * A single mapper builds every link and transition action, so all blocks turn CTAs into
     * ActionSpec values the same way.
     */
    private val actionSpecFactory = CallToActionMapper()

    /**
     * Produces exactly one datum. The element name is the block uuid, or else a positional
     * fallback such as "home-block-3" for parentName "home" and index 3.
     */
    private fun convertBannerBlock(user: UserSummary, resp: BannerBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        // The tracking name comes from the block's serialName, unlike some blocks below, which use
        // a fixed literal name.
        val attributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        val card = BannerCard(
            trackingAttributes = attributes,
            imageId = Url(resp.image),
            title = resp.title,
            body = resp.body,
            buttonAction = actionSpecFactory.toLink(resp.cta)
        )

        // The dashboardId is built from the block index only, so ids are unique only if callers
        // pass distinct indexes for sibling blocks.
        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index:",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Never reads an id from the response; the element name is always the positional fallback, and
     * the tracking name is the fixed literal "Booking Callout".
     */
    private fun convertBookingCallout(user: UserSummary, resp: BookingCalloutApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            "Booking Callout",
            parentName,
            "$parentName-block-$index",
            index = index
        )

        val card =
            BookingCalloutCard(
                attributes, resp.body, actionSpecFactory.toLink(resp.cta)
            )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Builds one of three card types from the same response, chosen in a fixed order: an
     * appointment wins, then a non-empty availabilities list, then a plain care card. All three
     * share the practitioner fields and the fallback button label.
     */
    private fun convertCareBlock(user: UserSummary, resp: CareBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val appointment = resp.appointment

        // A `when` with no subject evaluates its branches in order, so a block that has both an
        // appointment and availabilities still becomes an appointment reminder.
        val card: TrackableCard = when {
            appointment != null -> {
                // the reminder card for an upcoming appointment
                val attributes = DashboardV3TrackingAttributes(
                    "Appointment Reminder",
                    parentName,
                    resp.cardId ?: "$parentName-block-$index",
                    index = index
                )

                // If the CTA text is null or blank, the button label falls back to the localized
                // "view appointment" string, so the button never shows empty text.
                AppointmentReminderCard(
                    trackingAttributes = attributes,
                    title = resp.title,

                    practitionerImage = Url(resp.practitioner.icon),
                    practitionerId = PractitionerId(resp.practitioner.id),
                    practitionerName = resp.practitioner.name,
                    practitionerTitle = resp.practitioner.vertical ?: "",
                    mayPrescribe = resp.practitioner.isPrescriber,

                    appointmentStartTime = appointment.date.toDateTimeTz(),
                    appointmentMinutes = appointment.minutes,

                    buttonLabel = resp.cta.text?.takeIf { !it.isNullOrBlank() }
                        ?: application.getString(R.string.label_view_appointment),
                    action = actionSpecFactory.toLink(resp.cta)
                )
            }

            // without an appointment, the care card prompts the user to take an action
            else -> {
                // Both a null list and an empty list fall through to the plain CareCard branch
                // below.
                if (!resp.availabilities.isNullOrEmpty()) {
                    // if the backend returned "practitioner availabilities" then the
                    // patient should be able to pick a day/time from these options

                    val attributes = DashboardV3TrackingAttributes(
                        resp.serialName,
                        parentName,
                        resp.cardId ?: "$parentName-block-$index",
                        index = index
                    )

                    // The `!!` on availabilities cannot throw here, because the enclosing branch
                    // already proved the list is non-empty. Each availability becomes a product id
                    // with timezone-aware start and end times.
                    ProviderDayTimeFilterCard(
                        trackingAttributes = attributes,
                        title = resp.title,
                        body = resp.body.orEmpty(),
                        practitionerId = PractitionerId(resp.practitioner.id),
                        practitionerImage = Url(resp.practitioner.icon),
                        practitionerName = resp.practitioner.name,
                        practitionerTitle = resp.practitioner.vertical ?: "",
                        practitionerVertical = resp.vertical,
                        mayPrescribe = resp.practitioner.isPrescriber,

                        buttonLabel = resp.cta.text?.takeIf { !it.isNullOrBlank() }
                            ?: application.getString(R.string.label_view_appointment),
                        action = actionSpecFactory.toLink(resp.cta),

                        bodyAction = actionSpecFactory.toLink(resp.bodyCta),

                        alternateButtonLabel = resp.alternateCTA?.text?.takeIf { !it.isNullOrBlank() },
                        alternateAction = actionSpecFactory.toLink(resp.alternateCTA),

                        availabilities = resp.availabilities!!.map { availability ->
                            ProviderDayTimeFilterCard.Availability(
                                productId = ProductId(availability.productId),
                                startTime = availability.scheduledStart.toDateTimeTz(),
                                endTime = availability.scheduledEnd.toDateTimeTz()
                            )
                        }
                    )
                } else {
                    // This is the same attribute construction as the availabilities branch; the
                    // two differ only in the card built from it.
                    val attributes = DashboardV3TrackingAttributes(
                        resp.serialName,
                        parentName,
                        resp.cardId ?: "$parentName-block-$index",
                        index = index
                    )

                    // Arguments are positional up to the alternate fields, so their order must
                    // match the CareCard constructor. If it is reordered, values of the same type,
                    // such as the name and title strings, could silently swap.
                    CareCard(
                        attributes,
                        resp.title,
                        resp.body.orEmpty(),

                        PractitionerId(resp.practitioner.id),
                        Url(resp.practitioner.icon),
                        resp.practitioner.name,
                        resp.practitioner.vertical ?: "",
                        resp.vertical,
                        resp.practitioner.isPrescriber,

                        resp.cta.text?.takeIf { !it.isNullOrBlank() }
                            ?: application.getString(R.string.label_view_appointment),
                        actionSpecFactory.toLink(resp.cta),

                        actionSpecFactory.toLink(resp.bodyCta),

                        alternateButtonLabel = resp.alternateCTA?.text?.takeIf { !it.isNullOrBlank() },
                        alternateAction = actionSpecFactory.toLink(resp.alternateCTA)
                    )
                }
            }
        }

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Produces one container datum holding every recognized carousel card. The block's uuId is
     * passed down so that transition cards can be tracked under the block rather than under their
     * own id.
     */
    private fun convertCarouselBlock(user: UserSummary, resp: CarouselBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            "Carousel",
            parentName,
            resp.uuId ?: "$parentName-block-$index",
            index = index
        )

        // Unrecognized cards return null and are dropped, but cardIndex still counts the original
        // position. For example, if card 1 of three is dropped, the survivors keep fallback ids
        // ending "-card-0" and "-card-2".
        val carouselCards = resp.cards.mapIndexedNotNull { cardIndex, card ->
            convertCarouselCard(user, card, parentName, index, cardIndex, resp.uuId)
        }

        val card = CarouselContainerCard(
            trackingAttributes = attributes,
            cards = carouselCards,
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Maps one carousel card to its view model, or returns null for types it cannot render. The
     * local helpers capture this card and parentName, so every report and action built here refers
     * to the card being converted.
     */
    private fun convertCarouselCard(
        user: UserSummary,
        card: DashboardV3Text,
        parentName: String,
        index: Int,
        cardIndex: Int,
        blockId: String?
    ): CarouselCard? {
        // Without a card id there is no report. The card then gets no ReportSelection wrapper, and
        // the checker is asked about null.
        fun createSelectionReport(cardId: String?, optionId: String?): CarouselSelectionReport?
        {
            return cardId?.let {
                CarouselSelectionReport(
                    trackingToken = parentName,
                    cardType = card.cardType,
                    cardUuid = it, selectionOptionUuid = optionId
                )
            }
        }

        // Picks the action behind a card's selection button from the report and the optional
        // custom CTA.
        fun createSelectionAction(
            selectionReport: CarouselSelectionReport?,
            defaultCta: String,
            customCta: CallToActionApiResp?
        ): ActionSpec?{
            Logger2.debug("Create selection action: cardId=${card.uuid}, cta=${customCta}, selectionReport=${selectionReport}")
            // The custom CTA becomes a plain link; with no custom CTA this stays null.
            val actionSpec = customCta?.let {
                actionSpecFactory.toLink(it)
            }
            // When a report exists, the result is a ReportSelection carrying the default CTA text
            // and the custom link, which may be null. Otherwise the plain link alone is returned,
            // which is null when there was no custom CTA either.
            return selectionReport?.let { // a selection report wraps the action in a ReportSelection
                ActionSpec.ReportSelection(
                    report = selectionReport,
                    ctaText = defaultCta,
                    customizedAction = actionSpec
                )
            } ?: actionSpec
        }

        // Each branch builds its own tracking attributes and completion rule. The fourth
        // positional attribute argument, where present, carries the selected option id.
        return when (card) {
            is CarouselCardApiRespAssessment -> {
                // The report is built before the card so that the same report drives both the
                // completed flag and the selection action.
                val reportOnConfirmation = createSelectionReport(cardId = card.uuid, optionId = card.selectionOptionUuid)

                val attributes = DashboardV3TrackingAttributes(
                    card.cardType,
                    parentName,
                    card.uuid ?: "$parentName-block-$index-card-$cardIndex",
                    card.selectionOptionUuid,
                    index
                )

                // A missing server flag counts as not completed. Completion is then the server
                // flag OR a locally recorded selection date, so either source can mark the survey
                // as done.
                val hasCompleted = card.completed ?: false
                // The default CTA switches between the fixed "Revisit the article" text and the
                // survey CTA, using the same completion test as the completed field. Because of
                // that, label and state stay in step.
                CarouselCard.ResourceCard(
                    attributes = attributes,
                    icon = Url(card.icon),
                    iconTitle = card.group ?: "",

                    title = card.title,
                    body = card.body ?: "",
                    uncompletedLabel = card.cta.text ?: "Take the survey",
                    completedLabel = "Revisit the article",

                    selectionAction = createSelectionAction(
                        selectionReport = reportOnConfirmation,
                        defaultCta = if (hasCompleted || hasSelectionDate(reportOnConfirmation)) "Revisit the article" else card.cta.text ?: "Take the survey",
                        customCta = card.cta
                    ),
                    completed = hasCompleted || hasSelectionDate(reportOnConfirmation),
                )
            }
            is CarouselCardApiRespQuadrant -> {
                // Quadrant cards use the fixed tracking name "Quickstart" and carry no selection
                // option, because they have no selection flow.
                val attributes = DashboardV3TrackingAttributes(
                    name = "Quickstart",
                    parentName = parentName,
                    elementName = card.uuid ?: "$parentName-block-$index-card-$cardIndex",
                    index = index
                )
                // Each corner is optional; a missing quadrants object or a missing corner leaves
                // that quadrant null. An item gets a link action only when it has a url, and an
                // image only when it has one.
                CarouselCard.QuadrantCard(
                    attributes = attributes,
                    icon = Url(card.icon),
                    iconTitle = card.group ?: "",
                    topLeftQuadrant = card.quadrants?.topLeft?.let { item ->
                        CarouselQuadrantItem(
                            title = item.title,
                            subTitle = item.subtitle,
                            image = item.image?.let { Url(it) },
                            action = item.url?.let { ActionSpec.Link(it) }
                        )
                    },
                    topRightQuadrant = card.quadrants?.topRight?.let { item ->
                        CarouselQuadrantItem(
                            title = item.title,
                            subTitle = item.subtitle,
                            image = item.image?.let { Url(it) },
                            action = item.url?.let { ActionSpec.Link(it) }
                        )
                    },
                    bottomLeftQuadrant = card.quadrants?.bottomLeft?.let { item ->
                        CarouselQuadrantItem(
                            title = item.title,
                            subTitle = item.subtitle,
                            image = item.image?.let { Url(it) },
                            action = item.url?.let { ActionSpec.Link(it) }
                        )
                    },
                    bottomRightQuadrant = card.quadrants?.bottomRight?.let { item ->
                        CarouselQuadrantItem(
                            title = item.title,
                            subTitle = item.subtitle,
                            image = item.image?.let { Url(it) },
                            action = item.url?.let { ActionSpec.Link(it) }
                        )
                    }
                )
            }
            is CarouselCardApiRespResource -> {
                // Works like the assessment branch, except that the server's completed flag is
                // used directly without a null default.
                val reportOnConfirmation = createSelectionReport(cardId = card.uuid, optionId = card.selectionOptionUuid)
                val attributes = DashboardV3TrackingAttributes(
                    card.cardType,
                    parentName,
                    card.uuid ?: "$parentName-block-$index-card-$cardIndex",
                    card.selectionOptionUuid,
                    index
                )
                // Here the default CTA passed to the selection action is always "Get prepared",
                // even when the card is completed; only the completed field reflects the local
                // selection date.
                CarouselCard.ResourceCard(
                    attributes = attributes,
                    icon = Url(card.icon),
                    iconTitle = card.group ?: "",

                    title = card.title,
                    body = card.body ?: "",
                    uncompletedLabel = card.cta.text ?: "Get prepared",
                    completedLabel = "Revisit the article",

                    selectionAction = createSelectionAction(
                        selectionReport = reportOnConfirmation,
                        defaultCta = "Get prepared",
                        customCta = card.cta
                    ),
                    completed = card.completed || hasSelectionDate(reportOnConfirmation),
                )
            }

            is CarouselCardApiRespResponse -> {

                // Every option gets its own report, keyed by card uuid plus option uuid. That lets
                // the checker report which specific option the user picked.
                val optionPairs = card.options.map {
                    Pair(
                        it,
                        createSelectionReport(cardId = card.uuid, optionId = it.uuid)
                    )
                }

                // The server's selected option wins; only when it is null is the local checker
                // consulted.
                val selectedOptionId = card.selectedOptionUuid

                // Takes the first option whose report has a selection date. For options A, B and C
                // with only B recorded locally, selectedOption becomes B's uuid.
                val selectedOption = selectedOptionId ?: run {
                    val found = optionPairs.firstOrNull { hasSelectionDate(it.second) }
                    found?.first?.uuid
                }

                // Tracking attributes carry the resolved selection, so analytics sees the same
                // choice that the card displays.
                val attributes = DashboardV3TrackingAttributes(
                    card.cardType,
                    parentName,
                    card.uuid ?: "$parentName-block-$index-card-$cardIndex",
                    selectedOption,
                    index
                )
                // A resolved selection marks the card completed and narrows the options to the
                // chosen one. With A, B and C and B selected, only B is rendered; with nothing
                // selected, all three are shown.
                CarouselCard.ResponseCard(
                    attributes = attributes,
                    sourceType = CarouselCard.SourceType.RESPONSE,
                    icon = Url(card.icon),
                    iconTitle = card.group ?: "Checking In",

                    title = card.title,

                    completed = selectedOption != null,

                    options = optionPairs
                        .filter { selectedOption?.let { id -> (it.first.uuid == id) } ?: true } // filter on selected IF ANY
                        .map { (option, selectionReport) ->

                        val buttonText = option.cta?.text ?: option.text_dep ?: ""
                        // Response options pass no custom CTA. If the card has no uuid, the report
                        // is null and the selection action ends up null.
                        CarouselResponseOption(
                            selectionAction = createSelectionAction(
                                selectionReport = selectionReport,
                                defaultCta = buttonText,
                                customCta = null
                            ),
                            selectedOptionUuid = option.uuid,
                            showAnimation = true,
                            buttonLabel = buttonText,
                            subTitle = option.response?.title ?: "",
                            body = option.response?.body ?: "",
                            visitAction = actionSpecFactory.toLink(option.response?.cta)
                        )
                    },
                )
            }
            is CarouselCardApiRespConfirmation -> {
                // The report is logged so you can check whether a card without a uuid produced no
                // report.
                val selectionReport = createSelectionReport(cardId = card.uuid, optionId = card.selectionOptionUuid)
                Logger2.debug("CarouselCardApiRespConfirmation selectionReport=${selectionReport}")
                val attributes = DashboardV3TrackingAttributes(
                    card.cardType,
                    parentName,
                    card.uuid ?: "$parentName-block-$index-card-$cardIndex",
                    card.selectionOptionUuid,
                    index
                )
                // The visit action is built only when the CTA has a url, so a CTA that has text
                // but no url adds no visit button.
                CarouselCard.ConfirmationCard(
                    attributes = attributes,
                    icon = Url(card.icon),
                    iconTitle = card.group ?: "Did you know?",

                    title = card.title,
                    body = card.body,

                    completed = card.completed || hasSelectionDate(selectionReport),

                    selectionAction = createSelectionAction(
                        selectionReport = selectionReport,
                        defaultCta = "Got it",
                        customCta = null
                    ),

                    visitAction = if (card.cta?.url != null) { actionSpecFactory.toLink(card.cta) } else { null }
                )
            }
            is CarouselCardApiRespTransition -> {

                // Options are paired with per-option reports exactly as in the response branch.
                val optionPairs = card.options.map {
                    Pair(
                        it,
                        createSelectionReport(cardId = card.uuid, optionId = it.uuid)
                    )
                }

                // Resolves the selection the same way as the response branch: the server value
                // first, then the first option with a local selection date.
                val selectedOptionId = card.selectedOptionUuid ?: run {
                    val found = optionPairs.firstOrNull { hasSelectionDate(it.second) }
                    found?.first?.uuid
                }

                // The element name prefers the carousel block's uuId over the card's own uuid,
                // then falls back to the positional id. The selected option is not passed into
                // these attributes.
                val attributes = DashboardV3TrackingAttributes(
                    card.cardType,
                    parentName,
                    blockId ?: card.uuid ?: "$parentName-block-$index-card-$cardIndex",
                    index = index
                )
                // Completion comes only from the server's completed flag; a local selection
                // narrows the options shown but does not set completed.
                CarouselCard.ResponseCard(
                    attributes = attributes,
                    sourceType = CarouselCard.SourceType.TRANSITION,
                    icon = Url(card.icon),
                    iconTitle = card.group ?: "Checking in",

                    title = card.title,
                    body = null,

                    completed = card.completed ?: false,

                    options = optionPairs
                        .filter { selectedOptionId?.let { id -> (it.first.uuid == id) } ?: true } // filter on selected IF ANY
                        .map { (option, selectionReport) ->
                        val buttonText = option.cta?.text ?: option.text_dep ?: ""
                        // Unlike response options, each transition option passes its own CTA as
                        // the custom action. The ReportSelection therefore also carries that
                        // option's link.
                        CarouselResponseOption(
                            selectionAction = createSelectionAction(
                                selectionReport = selectionReport,
                                defaultCta = buttonText,
                                customCta = option.cta
                            ),
                            selectedOptionUuid = option.uuid,
                            showAnimation = true,
                            buttonLabel = buttonText,
                            subTitle = option.response?.title ?: "",
                            body = option.response?.body ?: "",
                            visitAction = actionSpecFactory.toLink(option.response?.cta)
                        )
                    },
                )
            }

            is CarouselCardApiRespUnrecognized -> {
                // Returning null removes the card from the carousel, and the warning logs its
                // contents.
                Logger2.warn("Unrecognized carousel card: contents=$card")
                null
            }
            else -> {
                // Covers decoded card types that have no branch above. They are logged at info
                // level and likewise dropped.
                Logger2.info("Unknown, but decoded Carousel Card: $card")
                null
            }
        }
    }

    /**
     * Produces one card whose status and CTA link are copied from the response, with the usual
     * uuid-or-positional element name.
     */
    private fun convertFertilityStatus(user: UserSummary, resp: FertilityStatusApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        val card = FertilityStatusCard(
            trackingAttributes = attributes,
            title = resp.title,
            body = resp.body,
            status = resp.status,
            action = actionSpecFactory.toLink(resp.cta)
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }


    /**
     * Uses the fixed tracking name "Information Header" instead of the serialName; otherwise it is
     * a straight field copy into one card.
     */
    private fun convertInformationBlock(user: UserSummary, resp: InformationBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            "Information Header",
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        val card = InformationCard(
            trackingAttributes = attributes,
            imageId = Url(resp.image),
            title = resp.title,
            body = resp.body
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Builds one heading card that holds the block's classes. The block's cardId is used as the
     * element name with no positional fallback.
     */
    private fun convertLiveEventBlock(user: UserSummary, resp: LiveEventV2BlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.cardId,
            index = index
        )

        // An event whose CTA yields no link is dropped, so the classes list may be shorter than
        // the response's list. Each kept event is tracked under its own cardId but with the
        // block's index.
        val events = resp.classes.mapNotNull { event ->
            actionSpecFactory.toLink(event.cta)?.let {
                val eventAttributes = DashboardV3TrackingAttributes(
                    resp.serialName,
                    parentName,
                    event.cardId,
                    index = index
                )

                LiveEventsHeadingCard.LiveEvent(
                    title = event.title,
                    host = event.hostName,
                    date = event.scheduledStart.toDateTimeTz(),
                    image = Url(event.hostImage),
                    attributes = eventAttributes,
                    action = it
                )
            }
        }

        // The heading card keeps its own CTA link separate from the per-event actions.
        val card = LiveEventsHeadingCard(
            trackingAttributes = attributes,
            header = resp.header,
            subheader = resp.subheader,
            classes = events,
            action = actionSpecFactory.toLink(resp.cta)
        )
        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Produces a heading datum for the first resource, one datum for each remaining resource, and
     * optionally a footer. An empty resources list returns an empty list.
     */
    private fun convertMavenResourceBlock(user: UserSummary, resp: MavenResourceBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {

        // the first resource is required to produce the header card, so an empty
        // block adds nothing into the rendering pipeline
        val allResourceCards = resp.resources.takeIf { it.isNotEmpty() } ?: return listOf()

        // The first resource doubles as the header. Its type must be non-null, or the `!!` below
        // throws while the dashboard is being converted.
        val header = allResourceCards.first()
        // The header's fallback element name ends in "-header" rather than a card index.
        val headerAttributes = DashboardV3TrackingAttributes(
            header.type!!,
            parentName,
            header.uuId ?: "$parentName-block-$index-header",
            index = index
        )

        // The heading's top title always comes from the localized "learn" string resource, not
        // from the response.
        val headingCard = LibraryHeadingCard(
            trackingAttributes = headerAttributes,
            topTitle = application.getString(R.string.title_learn),
            title = header.title,
            imageId = Url(header.icon),
            category = header.group,
            itemAction = ActionSpec.Link(header.url)
        )

        // cardIndex restarts at 0 after drop(1). With three resources at index 2, the header is
        // "BLOCK-2:CARD:0" and the others are "BLOCK-2:1" and "BLOCK-2:2", while their fallback
        // names end "-card-0" and "-card-1".
        return (
            mutableListOf(
                DashboardV3Datum(
                    dashboardId = "BLOCK-$index:CARD:0",
                    cardData = headingCard,
                    title = ""
                )
            ) + allResourceCards
                .drop(1) // drop header, it was converted above
                .mapIndexed { cardIndex, resource ->
                    val attr = DashboardV3TrackingAttributes(
                        resource.type!!,
                        parentName,
                        resource.uuId ?: "$parentName-block-$index-card-$cardIndex",
                        index = index
                    )

                    val card = LibraryResourceCard(
                        trackingAttributes = attr,
                        title = resource.title,
                        category = resource.group,
                        imageId = Url(resource.icon),
                        itemAction = ActionSpec.Link(resource.url)
                    )

                    // Adding 1 keeps item ids after the header's slot, so the second resource
                    // overall gets suffix 1.
                    DashboardV3Datum(
                        dashboardId = "BLOCK-$index:${cardIndex + 1}", //( because the header card is present )
                        cardData = card,
                        title = ""
                    )
                }
        ).let { ret ->
            if (resp.hasFooter == true) {
                // The footer has no image or button, and is tracked under the block's uuid or a
                // "-footer" fallback.
                ret.plus(
                    DashboardV3Datum(
                        dashboardId = "BLOCK-$index:${allResourceCards.size}", //( because the header card is present )
                        cardData = LibraryFootingCard(
                            trackingAttributes = DashboardV3TrackingAttributes(
                                resp.serialName,
                                parentName,
                                resp.uuid ?: "$parentName-block-$index-footer",
                                index = index
                            ),
                            body = resp.footerBody,
                            imageId = null,
                            buttonAction = null,
                        ),
                        title = ""
                    )
                )
            } else
                ret
        }
    }

    /**
     * Produces a single nav card listing every token in the block, with flags marking the selected
     * and current items.
     */
    private fun convertNavBlock(user: UserSummary, resp: NavBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        // A nav block without items yields no datum at all, so no empty nav bar is rendered.
        if (resp.items.isEmpty()) {
            return listOf()
        }

        val attributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        // The selected token prefers selectedToken and falls back to selectedTokenDep; a missing
        // current or selected token stays null.
        val card = NavCard(
            trackingAttributes = attributes,
            currentToken = resp.currentToken?.let { DashboardToken(it) },
            selectedToken = (resp.selectedToken ?: resp.selectedTokenDep)?.let { DashboardToken(it) },
            items = resp.items.map {
                // Each item compares its raw token with the same fallback pair used above. Each
                // item's action navigates to that item's own token, so tapping the current item
                // targets the dashboard already shown.
                NavCardItem(
                    itemToken = DashboardToken(it.token),
                    title = it.title,
                    label = it.label,
                    selected = it.token == (resp.selectedToken ?: resp.selectedTokenDep),
                    current = it.token == resp.currentToken,
                    action = ActionSpec.DashboardNav(DashboardToken(it.token))
                )
            }
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index:CARD:0",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Returns the heading datum followed by one datum per resource, in response order. There is no
     * empty check, so an empty resource list still yields the heading.
     */
    private fun convertOrganizationResourcesBlock(user: UserSummary, resp: OrganizationResourcesBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {

        val resources = resp.resources

        // The heading's fallback element name ends in "-heading", which keeps it distinct from
        // item names.
        val headerAttributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.uuid ?: "$parentName-block-$index-heading",
            index = index
        )

        val headingCard = OrganizationResourcesHeadingCard(
            trackingAttributes = headerAttributes,
            title = resp.title,
            icon = Url(resp.icon),
        )

        // Each resource's cardId is the tracking name and must be non-null, or the `!!` throws. A
        // resource without a url gets no action.
        val items =
            resources.mapIndexed({ cardIndex, it ->
                val attributes = DashboardV3TrackingAttributes(
                        it.cardId!!,
                        parentName,
                        it.uuid ?: "$parentName-block-$index-card-$cardIndex",
                        index = index
                )

                OrganizationResourcesItemCard(
                        trackingAttributes = attributes,
                        title = it.title,
                        category = it.group,
                        action = it.url?.let{ ActionSpec.Link(it) }
                )
            })

        // Item ids are positional, such as "BLOCK-4:ITEM-0" and "BLOCK-4:ITEM-1", while the
        // heading uses "BLOCK-4:HEADING".
        val cards =
            items.mapIndexed({ i, it ->
                DashboardV3Datum(
                    dashboardId = "BLOCK-$index:ITEM-$i",
                    cardData = it,
                    title = ""
                )
            })

        val hcard =
            DashboardV3Datum(
                dashboardId = "BLOCK-$index:HEADING",
                cardData = headingCard,
                title = ""
            )


        // The heading is prepended so it always renders above the items.
        return listOf(hcard) + cards
    }

    /**
     * Uses the fixed tracking name "Postpartum Header"; the response's months field goes into the
     * card's month field.
     */
    private fun convertPostpartumHeaderBlock(user: UserSummary, resp: PostpartumHeaderBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            "Postpartum Header",
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        val card = PostpartumHeaderCard(
            trackingAttributes = attributes,
            imageId = Url(resp.image),
            title = resp.title,
            body = resp.body,
            month = resp.months
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Copies the CTA's url and text as raw strings instead of building an ActionSpec, and both
     * stay null when the CTA is absent.
     */
    private fun convertPregnancyHeaderBlock(user: UserSummary, resp: PregnancyHeaderBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        val card = PregnancyHeaderCard(
            trackingAttributes = attributes,
            imageId = Url(resp.image),
            title = resp.title,
            body = resp.body,
            months = resp.months,
            weeks = resp.weeks,
            ctaUrl = resp.cta?.url,
            ctaText = resp.cta?.text
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Unlike the carousel quadrant card, all four quadrants are required here, and each item's
     * uuid is copied for tracking. A missing body text becomes an empty body.
     */
    private fun convertQuadrantHeaderBlock(user: UserSummary, resp: QuadrantHeaderApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        // Each corner still gets an image and a link only when those fields are present.
        val card = QuadrantHeaderCard(
            trackingAttributes = attributes,
            title = resp.title,
            body = resp.bodyText ?: "",
            topLeftQuadrant = resp.quadrants.topLeft.let { item ->
                CarouselQuadrantItem(
                    uuid = item.uuid,
                    title = item.title,
                    subTitle = item.subtitle,
                    image = item.image?.let { Url(it) },
                    action = item.url?.let { ActionSpec.Link(it) }
                )
            },
            topRightQuadrant = resp.quadrants.topRight.let { item ->
                CarouselQuadrantItem(
                    uuid = item.uuid,
                    title = item.title,
                    subTitle = item.subtitle,
                    image = item.image?.let { Url(it) },
                    action = item.url?.let { ActionSpec.Link(it) }
                )
            },
            bottomLeftQuadrant = resp.quadrants.bottomLeft.let { item ->
                CarouselQuadrantItem(
                    uuid = item.uuid,
                    title = item.title,
                    subTitle = item.subtitle,
                    image = item.image?.let { Url(it) },
                    action = item.url?.let { ActionSpec.Link(it) }
                )
            },
            bottomRightQuadrant = resp.quadrants.bottomRight.let { item ->
                CarouselQuadrantItem(
                    uuid = item.uuid,
                    title = item.title,
                    subTitle = item.subtitle,
                    image = item.image?.let { Url(it) },
                    action = item.url?.let { ActionSpec.Link(it) }
                )
            }
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Produces one container card. A null resources list passes through as null rather than
     * becoming an empty list.
     */
    private fun convertResourcesHeaderBlock(user: UserSummary, resp: ResourcesHeaderBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            resp.serialName,
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        // The per-resource converter never returns null, so mapIndexedNotNull keeps every resource
        // and the positions match the response.
        val resources = resp.resources?.mapIndexedNotNull { cardIndex, it ->
            convertResourcesHeaderResource(user, it, parentName, index, cardIndex, resp.uuid)
        }

        val card = ResourcesHeaderContainerCard(
            trackingAttributes = attributes,
            resources = resources
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Tracks each resource under the string form of its title, using its uuid or a positional
     * fallback as the element name. A resource without a url has no item action.
     */
    private fun convertResourcesHeaderResource(
        user: UserSummary,
        resource: ResourcesHeaderResourceApiResp,
        parentName: String,
        index: Int,
        cardIndex: Int,
        blockId: String?
    ): ResourcesHeaderResourceCard
    {
        val attributes = DashboardV3TrackingAttributes(
            resource.title.toString(),
            parentName,
            resource.uuid ?: "$parentName-block-$index-card-$cardIndex",
            index = index
        )

        return ResourcesHeaderResourceCard(
            trackingAttributes = attributes,
            uuId = resource.uuid,
            image = resource.image?.let { Url(it) },
            title = resource.title,
            excerpt = resource.excerpt,
            itemAction = resource.url?.let{ ActionSpec.Link(it) }
        )
    }

    /**
     * Produces one card listing every symptom. The block and each item use the fixed tracking name
     * "Symptoms".
     */
    private fun convertSymptomsBlock(user: UserSummary, resp: SymptomsBlockApiResp, index: Int, parentName: String): List<DashboardV3Datum> {
        val attributes = DashboardV3TrackingAttributes(
            "Symptoms",
            parentName,
            resp.uuid ?: "$parentName-block-$index",
            index = index
        )

        val items = resp.symptoms.map {
            // An item without a uuid falls back to the block-level positional name, not a per-item
            // one, so several such items share one element name.
            val itemAttributes =  DashboardV3TrackingAttributes(
                "Symptoms",
                parentName,
                it.uuid ?: "$parentName-block-$index",
                index = index
            )
            SymptomsCard.SymptomsCardItem(
                attributes = itemAttributes,
                title = it.title,
                imageId = Url(it.icon),
                body = it.body
            )
        }

        val card = SymptomsCard(
            trackingAttributes = attributes,
            title = resp.title,
            items = items,
        )

        return listOf(
            DashboardV3Datum(
                dashboardId = "BLOCK-$index",
                cardData = card,
                title = ""
            )
        )
    }

    /**
     * Public entry point: dispatches on the block's runtime type and passes index and parentName
     * through for dashboardIds and fallback tracking names. Unrecognized or unhandled blocks are
     * logged and yield an empty list, so they vanish from the dashboard instead of failing the
     * conversion.
     */
    fun convertBlock(user: UserSummary, block: DashboardV3Marker, index: Int, parentName: String): List<DashboardV3Datum> {
        return when (block) {
            is NavBlockApiResp -> convertNavBlock(user, block, index, parentName)
            is MavenResourceBlockApiResp -> convertMavenResourceBlock(user, block, index, parentName)
            is OrganizationResourcesBlockApiResp -> convertOrganizationResourcesBlock(user, block, index, parentName)
            is BannerBlockApiResp -> convertBannerBlock(user, block, index, parentName)
            is CarouselBlockApiResp -> convertCarouselBlock(user, block, index, parentName)
            is PregnancyHeaderBlockApiResp -> convertPregnancyHeaderBlock(user, block, index, parentName)
            is PostpartumHeaderBlockApiResp -> convertPostpartumHeaderBlock(user, block, index, parentName)
            is InformationBlockApiResp -> convertInformationBlock(user, block, index, parentName)
            is CareBlockApiResp -> convertCareBlock(user, block, index, parentName)
            is SymptomsBlockApiResp -> convertSymptomsBlock(user, block, index, parentName)
            is BookingCalloutApiResp -> convertBookingCallout(user, block, index, parentName)
            is LiveEventV2BlockApiResp -> convertLiveEventBlock(user, block, index, parentName)
            is ResourcesHeaderBlockApiResp -> convertResourcesHeaderBlock(user, block, index, parentName)
            is QuadrantHeaderApiResp -> convertQuadrantHeaderBlock(user, block, index, parentName)
            is FertilityStatusApiResp -> convertFertilityStatus(user, block, index, parentName)

            // This dashboard block was sent from the backend, but it represents a type that the client
            // didn't recognize.
            is UnrecognizedDashboardBlockApiResp -> {
                // The whole decoded placeholder is logged, which keeps whatever it captured from
                // the server.
                Logger2.warn(block.toString())
                listOf()
            }
            else -> {
                // Reached by a DashboardV3Marker subtype that has no branch above; only its class
                // name is logged.
                Logger2.warn("Unrecognized dashboard block type: ${block::class.simpleName}")
                listOf()
            }
        }
    }

    /**
     * Builds a full-screen transition prompt whose single body is the response body. Each option
     * becomes a report-transition action carrying the option's CTA text as its reason.
     */
    fun convertTransitionSplash(resp: TransitionSplashApiResp, parentName: String): TransitionPromptV3 {
        val style = TransitionPromptStyle.V3_FULLSCREEN
        val bodies = listOf(resp.body)
        // A missing splash or option uuid is replaced by the literal "XXX", so the action is still
        // built.
        val options = resp.options.map {
            actionSpecFactory.toReportTransition(
                resp.uuid ?: "XXX",
                it.uuid ?: "XXX",
                reason = it.cta?.text,
                resp = it.cta
            )
        }
        // The splash type must be non-null, or the `!!` throws. The uuid is passed through as-is,
        // even when null.
        val attr = DashboardV3TrackingAttributes(
            resp.type!!,
            parentName,
            resp.uuid
        )
        // Arguments are positional: the title fills two slots and null fills two others, so their
        // order must match the TransitionPromptV3 constructor.
        return TransitionPromptV3(
            style,
            null,
            resp.title,
            bodies,
            resp.image,
            resp.title,
            resp.token,
            options,
            resp.dismissible,
            null,
            resp.uuid,
            attr
        )
    }

    /**
     * Returns this so the call can be chained after construction. It must run before any
     * convertBlock call that should honor local selections, and a later call replaces the earlier
     * checker.
     */
    fun setSelectionChecker(selectionChecker: (CarouselSelectionReport?) -> DateTime?): ApiDashboardV3BlockConverter {
        this.selectionChecker = selectionChecker
        return this
    }
}
