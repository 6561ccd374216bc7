/*
 * Assembles the list of dashboard entries shown to a marketplace member, mixing fixed promotional
 * cards with data drawn from the user, appointment and metadata repositories. getContents
 * refreshes the user first, then calls each group builder in a fixed sequence and concatenates
 * their lists, so a builder that returns an empty list simply drops out. Card text comes from
 * Android string resources read through the application, while tracking attributes, image keys and
 * some link targets are literals. A fixed table of vertical ids drives both the randomized
 * provider card and a specialty lookup that starts asynchronously when the object is built.
 * Appointments are ordered by start time through the nested comparator.
 */
package com.brasazo.core.data.repos.dashboard

import android.app.Application
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.dashboard.item.DashboardTitleItem
import com.brasazo.core.dashboard.model.DashboardCategory
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.DashboardGroupHeadingDatum
import com.brasazo.core.dashboard.model.DashboardMenuDatum
import com.brasazo.core.dashboard.model.DashboardMenuEntry
import com.brasazo.core.dashboard.model.DashboardModelObjectDatum
import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.repos.appointments.AppointmentRepo
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.rules.CoronavirusSupportRules
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.ActionMenuCard
import com.brasazo.joint.model.dashboard.cards.BannerCard
import com.brasazo.joint.model.dashboard.cards.DashboardV3TrackingAttributes
import com.brasazo.joint.model.dashboard.cards.FaqListCard
import com.brasazo.joint.model.ids.Url
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec
import com.brasazo.joint.model.user.UserSummary
import java.util.Collections.singletonList
import com.soywiz.klock.DateTimeTz
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import unnamed.AppointmentVisibility
import unnamed.DashboardV3Datum
import unnamed.Logger2

/**
 * Builds the dashboard contents shown to marketplace members.
 */
class MarketplaceDashboardSource(
        private val application: Application,
        private val userRepository: UserRepo,
        private val appointmentRepository: AppointmentRepo,
        private val metadataRepository: MavenMetadataRepo

): BaseRepo() {
    /**
     * Ordered table pairing each vertical id with an optional description string resource. An
     * entry whose resource is null, as for id 31, still counts for the provider card through
     * verticalIds but is excluded from availablePractitioners. Adding an id here therefore makes
     * it eligible for both, unless its resource is null.
     */
    private val verticalDescriptions = listOf(
            VerticalId(18L) to R.string.vertical_description_ob_gyn,
            VerticalId(31L) to null,
            VerticalId(13L) to R.string.vertical_description_nurse_practitioner,
            VerticalId(11L) to R.string.vertical_description_lactation_consultant,
            VerticalId(14L) to R.string.vertical_description_nutritionist,
            VerticalId(17L) to R.string.vertical_description_physical_therapist,
            VerticalId(20L) to R.string.vertical_description_midwives,
            VerticalId(19L) to R.string.vertical_description_pediatrician
                                       )
    /**
     * All eight ids from the table, including those without a description.
     * createSpeakToAProviderNowCards uses it as the allow-list for verticals.
     */
    private val verticalIds = verticalDescriptions.map { (vid, _) -> vid }

    /**
     * async is a CoroutineScope extension, so this call relies on BaseRepo providing the scope.
     * With the default start it begins as soon as the instance is constructed, not when first
     * awaited, and any failure inside is kept in the Deferred until it is awaited.
     */
    private val availablePractitioners: Deferred<List<BookingFlowPractitioner>> = async {
        // Keeps only ids with a non-null description, so seven of the eight table entries qualify.
        val availableVerticals = verticalDescriptions.filter { (_, resId) -> resId != null }.map { (vid, _) -> vid }
        // Only the first entry of each specialty's verticalsIds is checked. A specialty listed
        // under several verticals is kept or dropped by that first id alone, and an empty
        // verticalsIds makes first() throw NoSuchElementException, which fails the Deferred.
        metadataRepository.getSpecialties().filter { availableVerticals.contains(it.verticalsIds.first()) }.toMutableList()
    }

    /**
     * Computed once, on first access, through lazy, which in Kotlin is synchronized by default.
     * The two resource arrays are matched by index.
     */
    private val faqTitlesUrls : List<Pair<String, String>> by lazy {
        val faqTitles = application.resources.getStringArray(R.array.faq_titles)
        val faqUrls = application.resources.getStringArray(R.array.faq_urls)
        // The arrays must be the same length, because zip would otherwise silently drop the extra
        // entries of the longer one. Here a mismatch throws instead, for example 5 titles and 4
        // urls.
        if (faqTitles.size != faqUrls.size) throw IllegalArgumentException("FAQ title and url arrays are different sizes: ${faqTitles.size} and ${faqUrls.size}")
        // Pairs title i with url i, so 3 titles and 3 urls give 3 (title, url) pairs.
        faqTitles.zip(faqUrls)
    }

    /**
     * Thin wrapper that resolves a string resource through the application context. Because of
     * this, every card is built in the application's current locale.
     */
    private fun getStringResource(@StringRes id: Int): String {
        return application.getString(id)
    }

    /* ---------- individual card creation ---------- */

    private fun createVerticalsHeadingCard(): DashboardStyle {
        // The order equals the APPOINTMENTS base sortOrder, which is below the base plus 100 that
        // createAppointmentCards gives the appointments. That keeps the heading's order value
        // lower than theirs.
        return DashboardGroupHeadingDatum(
                dashboardId = "verticals_heading",
                title = getStringResource(R.string.message_your_next_appointment),
                order = DashboardCategory.APPOINTMENTS.sortOrder,
                categories = setOf(DashboardCategory.APPOINTMENTS))
    }

    /**
     * Produces one datum per appointment, each carrying the Appointment itself as its model
     * object.
     */
    private fun createAppointmentCards(appts: List<Appointment>): List<DashboardStyle> {
        // Sorts again even though createAppointmentCardsGroup has already sorted, so the
        // index-based order does not depend on how the caller ordered the list.
        return appts.sortedWith(AppointmentDateComparator<Appointment>()).mapIndexed { index, appointment ->
            Logger2.e("  appointment: %s", appointment)
            // The dashboardId embeds the appointment id, which keeps ids distinct across
            // appointments. The order is the base plus 100 plus the index, so with a base of 200
            // the earliest appointment gets 300 and the next gets 301.
            DashboardModelObjectDatum(
                    dashboardId = "appointment${appointment.appointmentId.id}",
                    title = "appointment",
                    order = DashboardCategory.APPOINTMENTS.sortOrder + 100 + index,
                    categories = setOf(DashboardCategory.APPOINTMENTS),
                    modelObject = appointment
            )
        }
    }

    /**
     * A single title-only datum headed by title_what_you_can_do. getContents places it directly
     * before the provider card.
     */
    private fun createWhatYouCanDoCards(): List<DashboardStyle> {
        // singletonList returns an immutable one-element list. itemCreator is given the
        // DashboardTitleItem constructor reference rather than a built item, and showAsCard is
        // false.
        return singletonList(
                DashboardDynamicCardDatum(
                        dashboardId = "BUILD-CARE_TEAM",
                        title = getStringResource(R.string.title_what_you_can_do),
                        itemCreator = ::DashboardTitleItem,
                        showAsCard = false
                )
        )
    }

    /**
     * Builds one action menu card with a single link item whose target and label both come from
     * string resources. The card and the item share the same tracking use case.
     */
    private fun createGetCareCards(): List<DashboardStyle> {
        // The outer datum title is empty, and the visible heading and body are carried by the
        // ActionMenuCard. imageId is null, so no image key is supplied.
        return singletonList(
                DashboardV3Datum(
                        ActionMenuCard(
                                trackingAttributes = DashboardV3TrackingAttributes(
                                        trackingUseCase = "MARKETPLACE_GET_CARE_YOU_DESERVE",
                                        trackingUserState = "MARKETPLACE",
                                        trackingDetail = "",
                                        trackingIndex = 0
                                ),
                                imageId = null,
                                title = getStringResource(R.string.title_get_the_care_you_deserve),
                                body = getStringResource(R.string.body_get_the_care_you_deserve),
                                items = singletonList(
                                        ActionMenuCard.Item(
                                                attributes = DashboardV3TrackingAttributes(
                                                        trackingUseCase = "MARKETPLACE_GET_CARE_YOU_DESERVE",
                                                        trackingUserState = "MARKETPLACE",
                                                        trackingDetail = "",
                                                        trackingIndex = 0
                                                ),
                                                action = ActionSpec.Link(
                                                        url = getStringResource(
                                                                R.string.deep_link_path_edit_medical_info),
                                                        title = getStringResource(
                                                                R.string.button_label_complete_health_history)
                                                                        )
                                                    )
                                               )
                                      ),
                        dashboardId = "BLOCK-CHAT-WITH-EXPERT",
                        title = ""
                               )
        )
    }

    /**
     * Builds one FAQ list card holding two fixed article links. The item titles are literal
     * English strings, while the category label is read from resources.
     */
    private fun createLearnCoronavirusCards(): List<DashboardStyle> {
        // Both items share the same tracking attributes, with trackingIndex 0. Each image key is a
        // Url wrapping a short literal name.
        val faqs: List<FaqListCard.Item> = listOf(
                FaqListCard.Item(
                        attributes = DashboardV3TrackingAttributes(
                                trackingUseCase = "MARKETPLACE_FAQ_LIST",
                                trackingUserState = "MARKETPLACE",
                                trackingDetail = "",
                                trackingIndex = 0
                        ),
                        title = "How coronavirus is impacting fertility",
                        category = getStringResource(R.string.label_faqs_text),
                        imageId = Url("fertility-corona"),
                        action = ActionSpec.Link(
                                url = "https://www.healthcare.example/resources/content/article/faqs-how-coronavirus-is-impacting-fertility"
                                                      )
                               ),
                FaqListCard.Item(
                        attributes = DashboardV3TrackingAttributes(
                                trackingUseCase = "MARKETPLACE_FAQ_LIST",
                                trackingUserState = "MARKETPLACE",
                                trackingDetail = "",
                                trackingIndex = 0
                        ),
                        title = "Coronavirus and pregnancy",
                        category = getStringResource(R.string.label_faqs_text),
                        imageId = Url("pregnancy-corona"),
                        action = ActionSpec.Link(
                                url = "https://www.healthcare.example/resources/content/article/faqs-coronavirus-and-pregnancy"
                                                      )
                               )
                                                        )
        // Wraps the FAQ list in a datum with an empty title. The visible title comes from
        // title_learn on the card itself.
        return singletonList(
                DashboardV3Datum(
                        FaqListCard(
                                trackingAttributes = DashboardV3TrackingAttributes(
                                        trackingUseCase = "MARKETPLACE_FAQ_LIST",
                                        trackingUserState = "MARKETPLACE",
                                        trackingDetail = "",
                                        trackingIndex = 0
                                ),
                                title = getStringResource(R.string.title_learn),
                                items = faqs
                                          ),
                        dashboardId = "BLOCK-LEARN-CORONAVIRUS-RESOURCES",
                        title = ""
                )
        )
    }

    /**
     * A banner with an empty body whose button opens the same find-care deep link path as the
     * final item on the provider card.
     */
    private fun createBookAppointmentCards(): List<DashboardStyle> {
        // The result is a one-element list, like the other fixed card builders, so getContents can
        // flatten all the groups uniformly.
        return singletonList(
                DashboardV3Datum(
                        BannerCard(
                                trackingAttributes = DashboardV3TrackingAttributes(
                                        trackingUseCase = "MARKETPLACE_BOOK_APPOINTMENT_CARD",
                                        trackingUserState = "MARKETPLACE",
                                        trackingDetail = "",
                                        trackingIndex = 0
                                ),
                                imageId = Url("woman-booking-appointment"),
                                title = getStringResource(R.string.title_our_virtual_clinic_is_open_24_7),
                                body = "",
                                buttonAction = ActionSpec.Link(
                                        url = getStringResource(R.string.deep_link_path_find_care),
                                        title = getStringResource(R.string.button_label_find_a_provider)
                                                              )
                               ),
                        dashboardId = "BLOCK-CHAT-WITH-EXPERT",
                        title = ""
                                   )
        )
    }

    /* ---------- Static card groups ---------- */

    private suspend fun createAppointmentCardsGroup(): List<DashboardStyle> {
        // Only appointments in the PENDING query state are requested from the repository.
        val appointments = appointmentRepository.queryAppointments(AppointmentQuerySpec(queryState = AppointmentQueryState.PENDING))
        // The visibility check is made against the current local time, so the result can change
        // between calls. The survivors are sorted by start time and only the earliest one is kept.
        val filteredAppointments = appointments
                .filter { AppointmentVisibility.isVisible(it, application, DateTimeTz.nowLocal()) }
                .sortedWith(AppointmentDateComparator<Appointment>())
                .take(1)
        // With no visible pending appointment the whole group is omitted, including its heading.
        if (filteredAppointments.isEmpty()) return emptyList<DashboardStyle>()
        // The heading comes first, followed by at most one appointment card, since the list was
        // cut to one entry above.
        return listOf(createVerticalsHeadingCard()) + createAppointmentCards(filteredAppointments)
    }

    /**
     * Builds an action menu card with up to three randomly chosen verticals plus a fixed "find
     * another provider" link.
     */
    private suspend fun createSpeakToAProviderNowCards(): List<DashboardStyle> {
        // Keeps only the verticals whose id appears in verticalIds. The copy is mutable so that it
        // can be shuffled in place.
        val verticals = metadataRepository.getVerticals().filter{ verticalIds.contains(it.id) }.toMutableList()
        // The shuffle happens on every call, so each dashboard load can show a different
        // selection.
        verticals.shuffle() // Randomize which verticals get shown each time
        // take(3) returns every vertical when fewer than three survive the filter. With none, the
        // card holds only the find-another item.
        val randomVerticals = verticals.take(3)
        // Logs the chosen verticals as name and id pairs.
        Logger2.e("Specialities: " + randomVerticals.map { it.name to it.id })

        // Each vertical item links to the practitioner selection path with the vertical's numeric
        // id as vids, and its tracking use case ends with the vertical name. plus appends the
        // find-another item last, so the card has between one and four items.
        return singletonList(
                DashboardV3Datum(
                        ActionMenuCard(
                                trackingAttributes = DashboardV3TrackingAttributes(
                                        trackingUseCase = "MARKETPLACE_BUILD_CARE_TEAM_CARD",
                                        trackingUserState = "MARKETPLACE",
                                        trackingDetail = "",
                                        trackingIndex = 0
                                ),
                                imageId = Url("practitioner-team"),
                                title = getStringResource(R.string.title_speak_to_a_provider_now),
                                body = getStringResource(R.string.body_speak_to_a_provider_now),
                                items = randomVerticals.map { vertical ->
                                    ActionMenuCard.Item(
                                            attributes = DashboardV3TrackingAttributes(
                                                    trackingUseCase = "MARKETPLACE_BUILD_CARE_TEAM_CARD_VERT_${vertical.name}",
                                                    trackingUserState = "MARKETPLACE",
                                                    trackingDetail = "",
                                                    trackingIndex = 0
                                            ),
                                            action = ActionSpec.Link(
                                                    url = "/app/select-practitioner?vids=${vertical.id.id}",
                                                    title = vertical.name
                                                    )
                                    )
                                }.plus(
                                        ActionMenuCard.Item(
                                                attributes = DashboardV3TrackingAttributes(
                                                        trackingUseCase = "MARKETPLACE_BUILD_CARE_TEAM_CARD_VERT_FIND_ANOTHER",
                                                        trackingUserState = "MARKETPLACE",
                                                        trackingDetail = "",
                                                        trackingIndex = 0
                                                ),
                                                action = ActionSpec.Link(
                                                        url = getStringResource(R.string.deep_link_path_find_care),
                                                        title = getStringResource(
                                                                R.string.button_label_find_another_provider
                                                                                 )
                                                                        )
                                        )
                                )
                               ),
                        dashboardId = "BLOCK-CHAT-WITH-EXPERT",
                        title = ""
                       )
        )
    }

    /**
     * The menu title is formatted with the user's first name through getString format arguments.
     */
    private suspend fun createMenuGroup(userSummary: UserSummary): List<DashboardStyle> {
        // The menu datum is tagged with the WELCOME category, and its body holds the single
        // subtitle_get_care string.
        return listOf(
                DashboardMenuDatum(
                        dashboardId = "menu",
                        title = application.getString(R.string.title_we_ve_got_your_back, userSummary.firstName),
                        categories = setOf(DashboardCategory.WELCOME),
                        body = listOf(getStringResource(R.string.subtitle_get_care)),
                        entries = getMenuEntries())
        )
    }

    /**
     * The list order is the order in which the tiles are given to the menu datum.
     */
    private suspend fun getMenuEntries(): List<DashboardMenuEntry> {
        // Opens the find-care destination. tileName gives each entry a fixed literal key.
        val bookAVideoVisit = DashboardMenuEntry(title = getStringResource(R.string.title_book),
                subtitle = getStringResource(R.string.subtitle_a_video_visit),
                iconId = R.drawable.ic_dashboard_video_appointment_48dp,
                vector = NavVector.FindCare(),
                tileName = "book_a_video_visit")
        // The vertical group for this tile is resolved at build time from the user and metadata
        // repositories through CoronavirusSupportRules.
        val getHelp = DashboardMenuEntry(title = getStringResource(R.string.title_get_help),
                subtitle = getStringResource(R.string.subtitle_for_coronavirus),
                iconId = R.drawable.ic_dashboard_messaging_48dp,
                vector = NavVector.PractitionerSearchVerticalGroup(CoronavirusSupportRules.getVerticalGroupName(userRepository, metadataRepository)),
                tileName = "get_help_for_coronavirus")
        // Searches practitioners with a prescriber-only spec and preset search text.
        val order = DashboardMenuEntry(title = getStringResource(R.string.title_order),
                subtitle = getStringResource(R.string.subtitle_a_prescription),
                iconId = R.drawable.ic_dashboard_prescription_48dp,
                vector = NavVector.SearchPractitioners(
                        PractitionerSearchSpec(prescriber = true),
                        searchText = getStringResource(R.string.title_prescribers)
                ),
                tileName = "order_a_prescription")
        // Opens a relative resource path through the given navigation action id.
        val learn = DashboardMenuEntry(title = getStringResource(R.string.title_learn),
                subtitle = getStringResource(R.string.subtitle_about_coronavirus),
                iconId = R.drawable.ic_dashboard_corona_spot_48dp,
                vector = NavVector.DisplayResourceUrl(
                        "resources/content/article/updates-our-latest-on-coronavirus",
                        actionId = R.id.action_dashboardFragment_to_resourceViewFragment
                ),
                tileName = "learn_about_coronavirus")

        // The result always has four entries in this order: book, get help, order and learn.
        return listOf(bookAVideoVisit, getHelp, order, learn)
    }

    /* ---------- boilerplate ---------- */

    suspend fun getContents(): List<DashboardStyle> {
        // The user is refreshed before anything else, because createMenuGroup needs the user's
        // first name.
        val user = userRepository.refreshUser()
        // The arguments are evaluated left to right, so the suspending builders run one after
        // another, not concurrently. An exception from any repository call aborts the whole
        // result. flatten concatenates the groups in this order.
        return listOf(
                createMenuGroup(user),
                createAppointmentCardsGroup(),
                createLearnCoronavirusCards(),
                createWhatYouCanDoCards(),
                createSpeakToAProviderNowCards(),
                createGetCareCards(),
                createBookAppointmentCards()
                     ).flatten()
    }

    /**
     * Orders ascending by startTime().toInstant(). Both arguments are cast to Appointment, so using this
     * comparator with any other element type throws ClassCastException. If startTime() yields null,
     * compareValues places that value before any non-null one.
     */
    class AppointmentDateComparator<T> : Comparator<T> {
        /**
         * compareValues returns a negative value when the first instant is earlier. A 9:00 start
         * against a 10:00 start therefore yields a negative result and sorts the 9:00 appointment
         * first.
         */
        override fun compare(o1: T, o2: T): Int = compareValues(
                (o1 as Appointment).startTime().toInstant(),
                (o2 as Appointment).startTime().toInstant()
                                                               )
    }
}
