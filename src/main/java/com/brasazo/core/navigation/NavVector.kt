/*
 * Describes every screen or action the app can navigate to, and how an incoming link URI turns
 * into one. Each vector holds a destination id, a resource that lists path regexes, and a
 * NavTarget that builds the intent, deep-link spec, nav directions, supported modes and transition
 * bundle. matchParams tests the URI against the regexes, names the capture groups after
 * pathSegments, adds query and anchor values, then asks userPredicate whether the current user may
 * follow it. The map it returns is what callers pass back into createIntent, toDeepLinkSpec or
 * toNavDirections. ViaNavGraph supplies a shared target that resolves inside MainActivity's nav
 * graph and cannot build a direct intent.
 */
package com.brasazo.core.navigation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.fragment.ParentingLearnFragment
import com.brasazo.android.ui.navigation.BasicNavDirections
import com.brasazo.android.ui.navigation.NavDeepLinkSpec
import com.brasazo.android.ui.navigation.ParcelNavOptions
import com.brasazo.booking.cancellation.AppointmentCancelActivity
import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.booking.confirmation.BookingConfirmationFragment
import com.brasazo.booking.filter.DayTimePractitionerFilterFragment
import com.brasazo.booking.find.VerticalGroupDetailsFragment
import com.brasazo.booking.notes.EditPreSessionNoteActivity
import com.brasazo.booking.profile.PractitionerAvailabilityRequestFragment
import com.brasazo.booking.profile.PractitionerProfileFragment
import com.brasazo.booking.profile.PractitionerVideoBioFragment
import com.brasazo.booking.scheduling.DayBookingTimePickerFragment
import com.brasazo.booking.scheduling.DayBookingTimePickerSheet
import com.brasazo.core.MainActivity
import com.brasazo.core.appointments.SingleAppointmentFragment
import com.brasazo.core.careteam.PractitionerListFragment
import com.brasazo.core.dashboard.DashboardFragment
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.model.WalletReimbursementRequest
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.notifications.model.ReactNativePushNotification
import com.brasazo.core.startup.StartupActivity
import com.brasazo.core.startup.credentials.LogoutActivity
import com.brasazo.core.startup.credentials.change.ChangePasswordActivity
import com.brasazo.core.startup.credentials.reset.PasswordResetActivity
import com.brasazo.core.test.NavVectorTestFragment
import com.brasazo.core.test.TestActivity
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationConfirmCodeFragment
import com.brasazo.core.ui.forum.CommunityActivity
import com.brasazo.core.ui.health.FertilitySurveyWebViewFragment
import com.brasazo.core.ui.health.UpdateDueDateFragment
import com.brasazo.core.ui.misc.AboutAppFragment
import com.brasazo.core.ui.misc.InterfaceInventoryFragment
import com.brasazo.core.ui.settings.SettingsActivity
import com.brasazo.core.ui.settings.TestSettingsActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.fragments.ErrorFragment
import com.brasazo.core.ui.support.fragments.SimpleFragmentHostActivity
import com.brasazo.core.ui.wallet.TransactionDetailsFragment
import com.brasazo.core.ui.wallet.ViewMoreTransactionsFragment
import com.brasazo.core.ui.wallet.WalletSurveyWebViewFragment
import com.brasazo.core.web.GenericWebViewFragment
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.DashboardToken
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.TagSection
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.joint.utility.extensions.singletonList
import com.brasazo.messages.attachments.DraftAttachmentEditFragment
import com.brasazo.messages.conversation.ConversationBackgroundFragment
import com.brasazo.messages.creation.CreateMessageFragment
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment
import com.brasazo.parenting.ParentingMainFragment
import com.brasazo.resources.ResourceViewFragment
import com.brasazo.resources.curriculum.CurriculumViewActivity
import com.brasazo.resources.library.v2.LibraryV2ListFragment
import com.brasazo.resources.library.v2.LibrarySearchTermsFragment
import com.brasazo.resources.quizzes.QuizzesActivity
import com.brasazo.utility.delegates.ThreadSafeCreatorValue
import com.brasazo.utility.extensions.merge
import com.brasazo.utility.extensions.removeNullValues
import com.brasazo.utility.queryMap
import com.brasazo.utility.time.ZonedDateTimeRange
import com.brasazo.video.VideoSessionActivity
import unnamed.BookingSlot
import unnamed.Logger
import unnamed.getStringOrArray
import unnamed.appointmentId

/**
 * A navigation vector, specifying how an intent should be handled
 */
sealed class NavVector(
    val destinationId: Int,
    val pathResId: Int,
    private val target: NavTarget,
    private val pathSegments: List<String>? = null,
    private val intentFlags: Int? = null,
    private val userPredicate: (UserSummary?, Map<String, String>?) -> Boolean = { userSummary, _ -> userSummary != null }
) {
    // The lambda reads resources from the Context handed to getOrCreate. It loads pathResId as
    // either a single string or a string array, and compiles each entry into a Regex. Entries are
    // kept in resource order, and that order decides which pattern wins when several match.
    private val linkRegexes = ThreadSafeCreatorValue<List<Regex>, Context> {
        resources.getStringOrArray(pathResId).map(String::toRegex)
    }

    // Each regex must match the whole of uri.toString(), which includes scheme, host, query and
    // fragment, so a pattern has to allow for a trailing query string. The sequence is lazy:
    // regexes after the first match are never tried. The result is null when no regex matches the
    // URI.
    private fun findFirstMatchingPath(context: Context, uri: Uri): MatchResult? {
        // The early return inside let just hands back the first non-null match. It behaves the
        // same as returning firstOrNull directly.
        linkRegexes.getOrCreate(context).asSequence().mapNotNull { regex -> regex.matchEntire(uri.toString()) }.firstOrNull()?.let {
            return it
        }
        return null
    }

    // Open so a subtype can replace how a deep-link spec is built. By default it forwards the
    // matched params to the target unchanged.
    open fun toDeepLinkSpec(context: Context, params: Map<String, String>?): NavDeepLinkSpec? =
        target.navDeepLinkSpec(context, params)

    // By default this delegates to the target. For ViaNavGraph that means an action or destination
    // id plus arguments built by paramsTransformer.
    open fun toNavDirections(params: Map<String, String>?): BasicNavDirections? =
        target.navDirections(params)

    // Packages this vector with the params so they can be passed around together. What the
    // packaging holds is decided by NavInstance.create.
    fun asNavInstance(context: Context, params: Map<String, String>? = null): NavInstance =
        NavInstance.create(context, this, params)

    // Asks the target for an intent built from params. For a ViaNavGraph vector the target throws
    // IllegalStateException here, so only direct NavVector subtypes can use this path.
    fun createIntent(context: Context, params: Map<String, String>?): Intent =
        target.intent(context, params).also { intent ->
            intentFlags?.let {
                // Assigning flags replaces any flags the target set, rather than OR-ing them in.
                // Restart, for example, ends with exactly FLAG_ACTIVITY_CLEAR_TOP.
                intent.flags = it
            }
        }

    // Returns null in two cases: no regex matches the URI, or userPredicate rejects the match.
    // Callers cannot tell these apart. Worked example: pathSegments ["group"], a pattern with one
    // capture group, and a URI ending in group/abc?x=1#top. That yields group=abc from the path,
    // x=1 from the query (null query values dropped), and anchor=top from the fragment.
    fun matchParams(context: Context, uri: Uri, userSummary: UserSummary?): Map<String, String>? {
        findFirstMatchingPath(context, uri)?.let { matchResult ->
            val params = buildEmbeddedParams(pathSegments, matchResult.groupValues)
                .merge(uri.queryMap().removeNullValues())
                .let { paramsMap ->
                    // If we have an anchor reference pull it out to add (for deep linking)
                    uri.fragment?.let { fragment ->
                        mapOf("anchor" to fragment).merge(paramsMap)
                    } ?: paramsMap
                }
            // Logs the merged params and the organization name of the user, when there is one, on
            // every successful regex match, before the predicate runs.
            Logger.e("--- params: ${params.toList()}, org=${userSummary?.organization?.name}")
            // By default the predicate is userSummary != null, so a logged-out user gets null even
            // when the path matches. Vectors that accept everyone pass a predicate that always
            // returns true.
            if(userPredicate(userSummary, params))
                return params
        }
        return null
    }

    // Asks the target which navigation modes it supports. ViaNavGraph keeps NavTarget's default.
    fun getModes(context: Context) = target.supportedModes(context)

    // Only tests the URI against the path regexes and never consults userPredicate. So this can be
    // true while matchParams returns null for the same URI.
    fun matches(context: Context, uri: Uri) = findFirstMatchingPath(context, uri) != null

    // Returns the target's transition options. For ViaNavGraph this is the transitionBundle when
    // one was given, otherwise the NavTarget default.
    fun getBundle(context: Context) = target.transitionOptions(context)

    /** A high level screen in the app */
    object Home : ViaNavGraph(
        R.id.mainFragment,
        pathResId = R.string.deep_link_path_home
    )

    /** The "me" tab of the app */
    class Me(
        actionId: Int? = R.id.action_global_meFragment
    ) : ViaNavGraph(
        R.id.meFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_me
    )

    // Sets no pathResId, so no deep-link path is attached to this vector. The optional bundle
    // becomes the transition options returned by getBundle, not fragment arguments.
    class Settings(
        actionId: Int? = null,
        bundle: Bundle? = null
    ) : ViaNavGraph(
        R.id.accountSettingsFragment,
        actionId = actionId,
        transitionBundle = bundle
    )

    // Path capture groups are named by DashboardFragment.getArgumentKeys(). Because the default
    // paramsTransformer returns args untouched, matched params are dropped, and the fragment only
    // gets the token and openDrawer arguments built here.
    class Dashboard(
        token: DashboardToken? = null,
        openDrawer: Boolean = false,
        actionId: Int? = null,
    ) : ViaNavGraph(
        R.id.dashboardFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_dashboard,
        bundle = DashboardFragment.createArguments(token, openDrawer),
        pathSegments = DashboardFragment.getArgumentKeys()
    )

    // Arguments come from the notification when one is given, otherwise null. Matched deep-link
    // params are layered on top by the transformer below.
    class Parenting(
        notification: ReactNativePushNotification? = null,
        actionId: Int? = null
    ) : ViaNavGraph(
        R.id.parentingMainFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_app_pediatrics,
        bundle = notification?.let {
            // Only runs for a non-null notification. Without one, the transformer starts from an
            // empty Bundle.
            ParentingMainFragment.bundleFromNotification(it)
        },
        pathSegments = ParentingMainFragment.tabParamNames,
        paramsTransformer = { params, args ->
            Bundle(args ?: Bundle()).apply { ParentingMainFragment.bundleFromDeepLinkMap(params)?.let { putAll(it) } }
        }
    )

    // Has no deep-link path, so it is reachable only through navDirections: by the action id when
    // one is passed, otherwise by the destination id with fade animations.
    class ParentingHome(actionId: Int? = null) : ViaNavGraph(R.id.parentingHomeFragment, actionId = actionId)

    // Same shape as ParentingHome: no path, no arguments, optional action.
    class ParentingLearn(actionId: Int? = null) : ViaNavGraph(R.id.parentingLearnFragment, actionId = actionId)

    // The fragment arguments carry two destination ids from R.id, built once when the vector is
    // constructed. Any deep-link params are ignored by the default transformer.
    class ParentingLearnNative(actionId: Int? = null) : ViaNavGraph(
        R.id.parentingLearnFragmentNative,
        actionId = actionId,
        bundle = ParentingLearnFragment.createArguments(
            R.id.parentingLearnFragmentNativeTopic,
            R.id.parentingLearnFragmentNativeCategory
        )
    )

    // No path and no arguments; reachable only through navDirections.
    class ParentingGrownupInvite(actionId: Int? = null) : ViaNavGraph(
        R.id.parentingGrownupInviteFragmentNative,
        actionId = actionId
    )

    // Points at the shared webView destination with its own deep-link path. It passes no bundle
    // and uses the default transformer, so that destination gets null arguments from this vector.
    class ParentingPartnerInvite : ViaNavGraph(
        R.id.webView,
        pathResId = R.string.deep_link_path_app_pediatrics_partner_invite
    )

    /** The "Get Care" screen of the app */
    class FindCare(
        actionId: Int? = R.id.action_global_findCareFragment
    ) : ViaNavGraph(R.id.getCareFragment, actionId = actionId)

    // Declares no pathSegments, so only query and anchor values reach the transformer. Each of
    // them is copied as a string argument into a copy of args, or into a new Bundle when args is
    // null. Example: a query of key=value gives putString("key", "value").
    object PractitionerSearch : ViaNavGraph(
        R.id.getCareFragment,
        pathResId = R.array.deep_link_path_practitioner_search,
        paramsTransformer = { params, args ->
            Bundle(args ?: Bundle()).apply { params?.forEach { (key, value) -> putString(key, value) } }
        }
    )
    // Plain search-terms screen: no path, no arguments.
    class SearchTerms(
            actionId: Int? = null
    ) : ViaNavGraph(R.id.searchTermsFragment, actionId = actionId)

    // The actionId has no default, so every caller must pass one, even if it is null.
    class PractitionerList(actionId: Int?) : ViaNavGraph(
        R.id.practitionerListFragment,
        actionId = actionId
    )

    // pathSegments ["group"] names the first capture group "group". Params are written after the
    // copied arguments, so a param whose key matches an existing argument overwrites the groupName
    // value from createArguments.
    class PractitionerSearchVerticalGroup(
        groupName: String? = null,
        actionId: Int? = null
    ) : ViaNavGraph(
        R.id.verticalGroupDetailsFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_vertical_group,
        bundle = VerticalGroupDetailsFragment.createArguments(groupName),
        pathSegments = listOf("group"),
        paramsTransformer = { params, args ->
            Bundle(args ?: Bundle()).apply { params?.forEach { (key, value) -> putString(key, value) } }
        }
    )

    // Has no deep-link path, so the query spec and search text reach the list only through this
    // constructor's bundle.
    class PractitionerListByQuery(
        querySpec: PractitionerQuerySpec,
        searchText: String?,
        actionId: Int? = null
    ) : ViaNavGraph(
        R.id.practitionerListFragment,
        actionId = actionId,
        bundle = PractitionerListFragment.createArgs(querySpec, searchText)
    )

    // Matched params from its path are copied as string arguments over the text bundle. With no
    // pathSegments, those params come only from the query and the anchor.
    class SearchPractitionersByText(searchText: String? = null, title: String? = null,  actionId: Int? = null) : ViaNavGraph(
        R.id.dayTimeFilterFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_search_practitioner,
        bundle = DayTimePractitionerFilterFragment.createTextBundle(searchText, title),
        paramsTransformer = { params, args ->
            Bundle(args ?: Bundle()).apply { params?.forEach { (key, value) -> putString(key, value) } }
        }
    )

    // Declares no pathResId, so it never matches a URI. Params reach the transformer only when a
    // caller passes them to toNavDirections or toDeepLinkSpec.
    class SearchPractitioners(searchSpec: PractitionerSearchSpec, searchText: String? = null, actionId: Int? = null) : ViaNavGraph(
        R.id.dayTimeFilterFragment,
        actionId = actionId,
        bundle = DayTimePractitionerFilterFragment.createSearchBundle(searchSpec, searchText),
        paramsTransformer = { params, args ->
            Bundle(args ?: Bundle()).apply { params?.forEach { (key, value) -> putString(key, value) } }
        }
    )

    // With a null spec the base bundle is null. The transformer then starts from an empty Bundle
    // and contains only the matched params.
    class SelectPractitioner(spec: PractitionerQuerySpec? = null, actionId: Int? = null) : ViaNavGraph(
        R.id.dayTimeFilterFragment,
            actionId = actionId,
        pathResId = R.array.deep_link_path_select_practitioner,
        bundle = spec?.let {
            // createBundle is called only for a non-null spec.
            DayTimePractitionerFilterFragment.createBundle(it)
        },
        paramsTransformer = { params, args ->
            Bundle(args ?: Bundle()).apply { params?.forEach { (key, value) -> putString(key, value) } }
        }
    )

    // Capture groups are named by PractitionerProfileFragment.getArgumentKeys(). The transformer
    // converts the whole params map with createBundleFromMap and adds it over the id and source
    // arguments. It does not copy the entries one by one as strings.
    class ViewPractitionerProfile(id: PractitionerId? = null, source: String? = null, actionId: Int? = null) : ViaNavGraph(
            R.id.practitionerProfileFragment,
            actionId = actionId,
            pathResId = R.array.deep_link_path_book_practitioner,
            bundle = PractitionerProfileFragment.createArguments(id, source),
            pathSegments = PractitionerProfileFragment.getArgumentKeys(),
            paramsTransformer = { params, args ->
                Bundle(args ?: Bundle()).apply { params?.let { putAll(PractitionerProfileFragment.createBundleFromMap(it)) } }
            }
    )

    // Always navigates through the fixed global drawer action. requireNotNull throws
    // IllegalArgumentException while the vector is being built when practitionerID is null, so a
    // null id fails at construction, not at navigation.
    class DayBookingTimePickerDialog(
        practitionerID: PractitionerId?,
        filterToApply : String?
    ) : ViaNavGraph(
        R.id.dayBookingTimePickerDialog,
        actionId = R.id.action_global_dayBookingTimePickerDrawer,
        bundle = requireNotNull(practitionerID?.let {
            // The filter is passed along only when an id is present; it may itself be null.
            DayBookingTimePickerSheet.createArguments(it, filterToApply)
        }) {
            "Both practitionerID and practitionerSummary cannot be null"
        }
    )

    // Arguments hold only the appointment id, written through the appointmentId extension property
    // on Bundle. Deep-link params are dropped by the default transformer.
    class SelectPharmacy(appointmentId: AppointmentId, actionId: Int?) :
            ViaNavGraph(R.id.selectPharmacyActivity,
                        actionId = actionId,
                        pathResId = R.string.deep_link_path_select_pharmacy,
                        bundle = Bundle().apply { this.appointmentId = appointmentId })


    // The private constructor is reached only through the two public constructors below, and each
    // of those passes exactly one of summary or id as non-null. requireNotNull would throw if both
    // were null.
    class DayBookingTimePicker private constructor(
        practitionerSummary: PractitionerSummary?,
        practitionerId: PractitionerId?,
            filterToApply: String?,
        actionId: Int? = null,
        slotToSkipTo : AppointmentSlot? = null) : ViaNavGraph(
            R.id.dayBookingTimePickerFragment,
            actionId = actionId,
            bundle = requireNotNull(practitionerSummary?.let {
                // The summary is checked first. createSummaryArguments receives no slot, so
                // slotToSkipTo has no effect on this branch.
                DayBookingTimePickerFragment.createSummaryArguments(it, filterToApply)
            } ?: practitionerId?.let {
                // Reached only when no summary was given; it is the only branch that forwards
                // slotToSkipTo.
                DayBookingTimePickerFragment.createIdArguments(it, filterToApply, slotToSkipTo)
            }) { "Both practitionerID and practitionerSummary cannot be null" }) {

        /** Constructor for a practitioner summary and optionally a filter term */
        constructor(practitionerSummary: PractitionerSummary, filterToApply: String?, actionId: Int?)
                : this(practitionerSummary, null, filterToApply, actionId)

        // Entry point for callers that have an id rather than a full summary; it can also jump to
        // a given slot.
        constructor(practitionerId: PractitionerId, filterToApply: String?, actionId: Int?, slotToSkipTo : AppointmentSlot?)
                : this(null, practitionerId, filterToApply, actionId, slotToSkipTo)
    }

    // availabilityId and slotToReplace may both be null. What the confirmation screen does with
    // that is decided by createArguments.
    class BookingConfirmation(
        practitionerId: PractitionerId,
        availabilityId: String? = null,
        slotToReplace : AppointmentSlot? = null,
        actionId: Int? = null
    ) : ViaNavGraph(
        R.id.bookingConfirmationFragment,
        actionId = actionId,
        bundle = BookingConfirmationFragment.createArguments(
            practitionerId, availabilityId, slotToReplace
        )
    )

    // Shares the confirmation destination with BookingConfirmation, but builds its arguments from
    // a product and a time range.
    class BookingConfirmationWithProduct(
        practitionerId: PractitionerId,
        availabilityId: String?,
        productId: ProductId,
        timeRange: ZonedDateTimeRange,
        actionId: Int? = null
    ) : ViaNavGraph(
        R.id.bookingConfirmationFragment,
        actionId = actionId,
        bundle = BookingConfirmationFragment.createProductArguments(
            practitionerId, availabilityId, productId, timeRange
        )
    )

    // A third way into the same confirmation destination; here the arguments come from a booking
    // slot.
    class BookingConfirmationWithSlot(practitionerId: PractitionerId, bookingSlot: BookingSlot, actionId: Int? = null) : ViaNavGraph(
        R.id.bookingConfirmationFragment,
        actionId = actionId,
        bundle = BookingConfirmationFragment.createSlotArguments(
            practitionerId, bookingSlot
        )
    )

    // No deep-link path; the practitioner id is the only argument.
    class PractitionerAvailabilityRequest(
        practitionerId: PractitionerId, actionId: Int? = null
    ) : ViaNavGraph(
        R.id.practitionerAvailabilityRequestFragment,
        actionId = actionId,
        bundle = PractitionerAvailabilityRequestFragment.createArguments(practitionerId)
    )

    // The action id is fixed to the transition from the profile fragment. navDirections therefore
    // always uses that action, which belongs to the profile screen in the nav graph.
    class PractitionerVideoBio(
        videoId: String
    ) : ViaNavGraph(
        R.id.practitionerVideoBioFragment,
        actionId = R.id.action_practitionerProfileFragment_to_practitionerVideoBioFragment,
        bundle = PractitionerVideoBioFragment.createArguments(videoId)
    )

    // The destination id here is a nested nav graph, not a single fragment, so the deep link opens
    // that graph's start destination.
    class MyAppointments(actionId: Int? = null) : ViaNavGraph(
        R.id.appointments_nav_graph,
        actionId = actionId,
        pathResId = R.array.deep_link_path_my_appointments
    )

    // Capture groups are named by SingleAppointmentFragment.getArgumentKeys(). Merging the matched
    // params with the base arguments is left entirely to AppointmentBundle.
    class Appointment(
        actionId: Int? = null,
        appointmentId: AppointmentId? = null,
        searchText : String? = null
    ) : ViaNavGraph(
        R.id.singleAppointmentFragment,
        actionId = actionId,
        pathResId = R.array.deep_link_path_my_appointment,
        bundle = SingleAppointmentFragment.createArguments(appointmentId, searchText),
        pathSegments = SingleAppointmentFragment.getArgumentKeys(),
        paramsTransformer = { params, args ->
            AppointmentBundle(params, args)
        }
    )

    // Like MyAppointments, this targets a nested nav graph id.
    class EditMedicalInfo(actionId: Int? = null) : ViaNavGraph(
        R.id.health_history_nav_graph,
        actionId = actionId,
        pathResId = R.string.deep_link_path_edit_medical_info
    )

    // No path and no arguments; the actionId must be passed explicitly.
    class AppointmentsNotes(actionId: Int?) : ViaNavGraph(R.id.appointmentsNotesFragment, actionId = actionId)

    // A direct vector: the destination id is an action id, and the NavTarget comes from
    // StartupActivity for the given instance. It keeps the default predicate, so its path yields
    // params only when a user summary is present.
    class Login(instance: NavInstance? = null) : NavVector(
        R.id.action_login,
        R.string.deep_link_path_login,
        StartupActivity.loginNavTarget(instance)
    )

    // The predicate accepts every user, including none, so this path matches whether or not anyone
    // is logged in.
    class Onboarding : NavVector(
        R.id.action_fileless_onboarding,
        R.string.deep_link_path_fileless_onboarding,
        StartupActivity.deepLinkNavTarget(R.string.deep_link_path_fileless_onboarding),
        userPredicate = { _, _ -> true }
    )

    // Direct activity target built for one appointment. Its path uses the default predicate, which
    // needs a logged-in user.
    class EditPreSessionNote(appointmentId: AppointmentId) : NavVector(
        R.id.action_edit_pre_session_note,
        R.string.deep_link_edit_path_presession_note,
        EditPreSessionNoteActivity.navTarget(appointmentId)
    )

    // Same pattern as EditPreSessionNote, but with the cancellation activity's target.
    class CancelAppointment(appointmentId: AppointmentId) : NavVector(
        R.id.action_cancel_appointment,
        R.string.deep_link_path_cancel_appointment,
        AppointmentCancelActivity.navTarget(appointmentId)
    )

    // Same pattern again, using the video session's target for the appointment.
    class VideoChat(appointmentId: AppointmentId) : NavVector(
        R.id.action_video_chat,
        R.string.deep_link_path_video_chat,
        VideoSessionActivity.createNavTarget(appointmentId)
    )

    // The activity's companion serves directly as the NavTarget, with no arguments.
    object AppSettings : NavVector(
            R.id.action_settings,
            R.string.deep_link_path_settings,
            SettingsActivity
    )

    // pathResId is 0, so this vector is used through its action id rather than matched from a
    // link.
    object Logout : NavVector(
            R.id.action_logout,
            0,
            LogoutActivity
    )

    // Same action style as Logout, but with the force-logout target from LogoutActivity.
    object ForceLogout : NavVector(
            R.id.action_force_logout,
            0,
            LogoutActivity.forceLogoutNavTarget())

    // Hosts AboutAppFragment inside SimpleFragmentHostActivity, with null fragment arguments.
    object AboutApp : NavVector(R.id.action_about,
            R.string.deep_link_path_about,
            SimpleFragmentHostActivity.createNavTarget(AboutAppFragment::class, null))

    // Test destination with no path and no arguments.
    class TransitionV3SplashTest(actionId: Int? = null) : ViaNavGraph(R.id.transitionV3SplashTestFragment, actionId = actionId)

    /** Restart Activity goes here */
    class Restart : NavVector(R.id.action_restart, 0, StartupActivity,
            intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP)

    /** Update the password */
    object ChangePassword : NavVector(
            R.id.action_change_password,
            0,
            ChangePasswordActivity
    )

    /** The community screen */
    class Community(
        actionId: Int? = R.id.action_global_communityFragment
    ) : ViaNavGraph(
        R.id.communityFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_community
    )

    /** The forum, shown on the community screen */
    class Forum(
        actionId: Int? = R.id.action_global_communityFragment
    ) : ViaNavGraph(
        R.id.communityFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_forum
    )

    /** Opens forums via a sub path */
    object ForumSubpath : NavVector(
        R.id.action_open_forum_subpath,
        R.string.deep_link_path_forum_subpath,
        CommunityActivity,
        CommunityActivity.subPathKeys
    )

    /** Password reset flow */
    object PasswordReset : NavVector(
            R.id.action_password_reset,
            0,
            PasswordResetActivity
    )

    // Opens UpdateDueDateFragment in the generic host activity, with arguments fixed to the
    // ADD_BIRTH action. pathResId is 0.
    object AddBirth : NavVector(
            R.id.action_add_birth,
            0,
            SimpleFragmentHostActivity.createNavTarget(UpdateDueDateFragment::class, UpdateDueDateFragment.createArguments(UpdateDueDateFragment.Action.ADD_BIRTH))
    )

    // Four vectors share deep_link_path_register: Register, RegisterNotLoggedIn,
    // RegisterLoggedInWrongOrg and RegisterDashboard. Their predicates differ: always, null user
    // only, non-null user, and the default non-null user. Which one applies to a URI depends on
    // the order in which callers try them.
    class Register : NavVector(
            R.id.action_register,
            R.string.deep_link_path_register,
            StartupActivity.deepLinkNavTarget(R.string.deep_link_path_register),
            userPredicate = { _, _ -> true }
    )

    /** Begins the registration process for users who are not logged in */
    class RegisterNotLoggedIn : NavVector(
        R.id.action_register,
        R.string.deep_link_path_register,
        StartupActivity.deepLinkNavTarget(R.string.deep_link_path_register),
        userPredicate = { userSummary, _ -> userSummary == null }
    )

    /** Error screen for users who are members of a different organization */
    class RegisterLoggedInWrongOrg : NavVector(
            R.id.action_register,
            R.string.deep_link_path_register,
            SimpleFragmentHostActivity.createNavTarget(ErrorFragment::class, ErrorFragment.createArguments(
                    ErrorFragment.ErrorType.CONTACT_SUPPORT,
                    localizedMessage = "You are currently a member of different organization",
                    title = "Wrong organization"
            ), null),
            userPredicate = { userSummary, _ -> userSummary != null }
    )

    /** Registration link that opens the dashboard */
    class RegisterDashboard : ViaNavGraph(
            R.id.dashboardFragment,
            pathResId = R.string.deep_link_path_register
    )

    /** Generic web view for display  */
    class GenericWebView(
        url: Uri,
        spec: ActivityDecorationSpec? = null,
        actionId: Int? = null,
        showPadding: Boolean = false,
        showBackButtonOverride: Boolean = false
    ) : ViaNavGraph(
        R.id.genericWebViewFragment,
        actionId = actionId,
        bundle = GenericWebViewFragment.createArguments(
            url = url,
            spec = spec,
            showPadding = showPadding,
            showBackButtonOverride = showBackButtonOverride
        )
    ) {
        // Convenience constructor: parses the string with Uri.parse and builds the decoration spec
        // from the title. It leaves actionId null and showPadding false.
        constructor(url: String, title: String? = null, showBackButtonOverride: Boolean = false) : this(
            url = Uri.parse(url),
            spec = GenericWebViewFragment.createDecorationSpec(title),
            showBackButtonOverride = showBackButtonOverride
        )
    }

    // Eligibility may be null; it goes into the arguments through toBundle.
    class WalletSurveyWebView(eligibility: WalletEligibility?, actionId: Int?) : ViaNavGraph(
            R.id.walletSurveyWebViewFragment,
            actionId = actionId,
            bundle = WalletSurveyWebViewFragment.toBundle(eligibility)
    )

    // The uri string is stored in the fragment arguments as given; it is not parsed here.
    class FertilitySurveyWebView(uri: String, actionId: Int?) : ViaNavGraph(
            R.id.fertilitySurveyWebViewFragment,
            actionId = actionId,
            bundle = FertilitySurveyWebViewFragment.buildArguments(uri)
    )

    // Shares practitionerListFragment with PractitionerList and PractitionerListByQuery, but only
    // this one has a deep-link path. That path opens the list with no arguments.
    class CareTeam(actionId: Int? = null) : ViaNavGraph(
        R.id.practitionerListFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_care_team
    )

    /** Opens a resource */
    class ResourceView(resource: ResourceItem, actionId: Int?) : ViaNavGraph(
        R.id.resourceViewFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_resource,
        bundle = ResourceViewFragment.createItemArgs(resource)
    )

    /** Opens a resource based upon a deep link URL path */
    class DisplayResourceUrl(url: String? = null, actionId: Int? = null) : ViaNavGraph(
        R.id.resourceViewFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_resources_content,
        bundle = ResourceViewFragment.createUrlArgs(url),
        pathSegments = "path".singletonList(),
        paramsTransformer = ResourceUrlBundle
    )

    /** Library screen */
    class Library(actionId: Int? = null) : ViaNavGraph(
        R.id.libraryV2Fragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_library
    )

    /** Library for specific resource tag  */
    class LibraryTagList(tagSection: TagSection, actionId: Int?) : ViaNavGraph(
        R.id.libraryV2ListFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_resource_tag_list,
        bundle = LibraryV2ListFragment.createArguments(tagSection)
    )

    // popularTopics defaults to null and is passed to newArguments as is.
    class LibrarySearchTerms(actionId: Int?, popularTopics: List<String>? = null) : ViaNavGraph(
        R.id.librarySearchTermsFragment,
        actionId = actionId,
        bundle = LibrarySearchTermsFragment.newArguments(popularTopics)
    )

    /** Command to start a curriculum step */
    class ViewCurriculumStep(step: CurriculumStep) : NavVector(
        R.id.action_view_step, 0, CurriculumViewActivity.createNavTarget(step)
    )

    /** View of all quizzes */
    object Quizzes : NavVector(
        R.id.action_run_quizzes,
        R.string.deep_link_path_quizzes,
        QuizzesActivity
    )

    /** View of an assessment */
    class Assessments(assessmentPath: String) : NavVector(
        R.id.action_run_assessments,
        R.string.deep_link_path_assessments,
        QuizzesActivity.forAssessmentPath(assessmentPath)
    )

    /** View of all reimbursement transactions */
    class ViewMoreTransactions(transactions: List<WalletReimbursementRequest>, actionId: Int?)
        : ViaNavGraph(R.id.viewMoreTransactionsFragment, actionId = actionId, bundle = ViewMoreTransactionsFragment.createArguments(transactions))

    // No path and no arguments; the actionId must be supplied.
    class ReimbursementMethods(actionId: Int?) : ViaNavGraph(
        R.id.reimbursementMethodsFragment,
        actionId = actionId
    )

    /** View of a specific reimbursement transaction */
    class TransactionDetails(request: WalletReimbursementRequest?, actionId: Int?)
        : ViaNavGraph(R.id.transactionDetailsFragment, actionId = actionId, bundle = TransactionDetailsFragment.toBundle(request))

    // Wallet bank-link screen with no arguments.
    class LinkBank(actionId: Int? = null) : ViaNavGraph(R.id.linkBankFragment, actionId = actionId)

    // Wallet bank-connect screen with no arguments.
    class BankAccountConnect(actionId: Int? = null) : ViaNavGraph(R.id.bankAccountConnectFragment, actionId = actionId)

    // Test destination reached only by id or action.
    class SurveyTest(actionId: Int? = null) : ViaNavGraph(R.id.surveyTestFragment, actionId = actionId)

    // Test destination reached only by id or action.
    class WalletQualificationsTest(actionId: Int? = null) : ViaNavGraph(R.id.walletQualificationsTestFragment, actionId = actionId)

    // No actionId at all, so navDirections always uses the destination id with fade animations.
    class ImageAudit : ViaNavGraph(R.id.imageAuditFragment)

    // Despite its name, this hosts NavVectorTestFragment in SimpleFragmentHostActivity, with null
    // arguments.
    object ConfirmBooking : NavVector(
        R.id.action_confirm_booking,
        0,
        SimpleFragmentHostActivity.createNavTarget(NavVectorTestFragment::class, null)
    )

    // Hosts InterfaceInventoryFragment in SimpleFragmentHostActivity. The arguments parameter is
    // left to createNavTarget's default.
    object InterfaceInventory : NavVector(
        R.id.action_style_sheet,
        0,
        SimpleFragmentHostActivity.createNavTarget(InterfaceInventoryFragment::class)
    )

    // Uses the same settings path resource as AppSettings but opens TestSettingsActivity, so both
    // vectors match the same URIs.
    object TestSettings : NavVector(
        R.id.action_test_settings,
        R.string.deep_link_path_settings,
        TestSettingsActivity
    )

    // The test activity's companion is the NavTarget, with its own deep-link path.
    object TestScreen : NavVector(
        R.id.action_test,
        R.string.deep_link_path_test,
        TestActivity
    )

    // An object, so a single shared instance is used every time; no action, no arguments.
    object VectorTest : ViaNavGraph(R.id.vectorTestFragment)

    // No actionId, so navigation goes by destination id with fade animations.
    class FeatureSettings : ViaNavGraph(R.id.featureSettingsFragment)

    // Deep-link path only; matched params are dropped by the default transformer.
    class Wallet(actionId: Int? = null) : ViaNavGraph(
        R.id.myMavenWalletFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_wallet
    )

    // Deep-link path only; matched params are dropped.
    class MyPrograms(actionId: Int? = null) : ViaNavGraph(
        R.id.myProgramsFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_my_programs
    )

    // Test destination reached by destination id with fade animations.
    class ExceptionTest : ViaNavGraph(R.id.exceptionTestFragment)

    // Test entry into the multi-factor authentication screens.
    class MfaTest(
        actionId: Int? = null
    ) : ViaNavGraph(R.id.multiFactorAuthenticationTestFragment, actionId = actionId)

    // The MFA screens up to the confirm-code step carry no arguments; each needs an explicit
    // actionId.
    class MfaIntro(actionId: Int?) : ViaNavGraph(
        R.id.multiFactorAuthenticationIntroFragment,
        actionId = actionId
    )

    // No arguments; explicit actionId.
    class MfaState(actionId: Int?) : ViaNavGraph(
        R.id.multiFactorAuthenticationStateFragment,
        actionId = actionId
    )

    // No arguments; explicit actionId.
    class MfaVerifyPhone(actionId: Int?) : ViaNavGraph(
        R.id.multiFactorAuthenticationVerifyPhoneNumberFragment,
        actionId = actionId
    )

    // The token, title and optional SMS number travel as fragment arguments built by
    // createArguments. This is the only MFA vector with arguments.
    class MfaConfirmCode(
        actionId: Int?,
        jsonWebToken: String,
        title: String,
        smsNumber: String? = null
    ) : ViaNavGraph(
        R.id.multiFactorAuthenticationConfirmCodeFragment,
        actionId = actionId,
        bundle = MultiFactorAuthenticationConfirmCodeFragment.createArguments(jsonWebToken, title, smsNumber)
    )

    // Last MFA step, with no arguments.
    class MfaCompleted(actionId: Int?) : ViaNavGraph(
        R.id.multiFactorAuthenticationCompletedFragment,
        actionId = actionId
    )

    // No path and no arguments.
    class ReferralCodeSubmit(actionId: Int?) : ViaNavGraph(
        R.id.referralCodeSubmitFragment,
        actionId = actionId
    )

    // No path and no arguments.
    class PurchaseMessages(actionId: Int?) : ViaNavGraph(
        R.id.purchaseMessagesFragment,
        actionId = actionId
    )

    /** Intercepts a deep link URL */
    class DeepLinkIntercept(url: Uri) : NavVector(
        R.id.action_deep_link_intercept,
        0,
        DeepLinkInterceptActivity.navTarget(url)
    )

    // Both ids may be null. createArguments decides how the create-message screen treats a missing
    // draft or channel.
    class CreateMessage(
        draftMessageId: DraftMessageId? = null,
        channelId: ChannelId? = null,
        actionId: Int? = null
    ) : ViaNavGraph(
        R.id.createMessageFragment,
        actionId = actionId,
        bundle = CreateMessageFragment.createArguments(draftMessageId, channelId)
    )

    // Reuses createMessageFragment as its destination, but builds its arguments with
    // CreateMessageNoAttachmentsFragment from the survey selection.
    class CreateMessageNoAttachments(surveySelection: String, actionId: Int?) : ViaNavGraph(
        R.id.createMessageFragment,
        actionId = actionId,
        bundle = CreateMessageNoAttachmentsFragment.createArguments(surveySelection)
    )

    // Deep-link path only, with no arguments.
    class MessageChannels(
        actionId: Int? = null
    ) : ViaNavGraph(
        R.id.messageChannelsFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_messages
    )

    // Has a deep-link path but uses the default transformer. A URI match therefore ignores the
    // matched params and uses only the recipient arguments built at construction.
    class Conversation(recipientId: PractitionerId, actionId: Int? = null) : ViaNavGraph(
        R.id.conversationFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_correspondent,
        bundle = ConversationBackgroundFragment.createRecipientArguments(recipientId)
    )

    // Shares conversationFragment with the other conversation vectors; its deep-link path supplies
    // no arguments.
    class CareAdvocateConversation(actionId: Int? = null) : ViaNavGraph(
        R.id.conversationFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_message_care_advocate
    )

    // Capture groups are named by ConversationBackgroundFragment.getArgumentKeys(). The
    // transformer copies each param as a string over the channel arguments, so a path-supplied
    // channel works even when channelId is null.
    class ChannelConversation(channelId: ChannelId? = null, actionId: Int? = null) : ViaNavGraph(
        R.id.conversationFragment,
        actionId = actionId,
        pathResId = R.string.deep_link_path_conversation,
        bundle = channelId?.let {
            // Runs only for a non-null channelId; otherwise the base bundle is null.
            ConversationBackgroundFragment.createChannelArguments(it)
        },
        pathSegments = ConversationBackgroundFragment.getArgumentKeys(),
        paramsTransformer = { params, args ->
            Bundle(args ?: Bundle()).apply { params?.forEach { (key, value) -> putString(key, value) } }
        }
    )

    // Both ids are required and become the fragment arguments.
    class DraftAttachmentEdit(
        draftId: DraftMessageId,
        attachmentId: DraftAttachmentId,
        actionId: Int?
    ) : ViaNavGraph(
        R.id.draftAttachmentEditFragment,
        actionId = actionId,
        bundle = DraftAttachmentEditFragment.createArguments(draftId, attachmentId)
    )

    // Targets the payment nested graph, with no arguments.
    class Payment(actionId: Int?) : ViaNavGraph(
        R.id.payment_nav_graph,
        actionId = actionId
    )

    // Defaults to a global action, so callers that pass nothing navigate through that action.
    class TrackSwitcherDrawer(
        actionId: Int? = R.id.action_global_trackSwitcherDrawerDialogFragment
    ) : ViaNavGraph(
        R.id.dialogTrackSwitcherDrawer,
        actionId = actionId
    )

    // No path and no arguments.
    class WalletCreditCardEdit(actionId: Int?) : ViaNavGraph(
        R.id.creditCardEditFragment,
        actionId = actionId
    )

    /** A vector that is resolved through a navigation graph of the main activity */
    open class ViaNavGraph(
            destinationId: Int,
            navGraphId: Int = R.navigation.main_nav_graph,
            actionId: Int? = null,
            pathResId: Int = 0,
            bundle: Bundle? = null,
            transitionBundle: Bundle? = null,
            paramsTransformer: (Map<String, String>?, Bundle?) -> Bundle? = { _, args -> args },
            pathSegments: List<String>? = null,
            userPredicate: (UserSummary?, Map<String, String>?) -> Boolean = { userSummary, _ -> userSummary != null }
    ) : NavVector(destinationId, pathResId, object: NavTarget {

        // Passes straight through to NavTarget's default, so every ViaNavGraph reports the same
        // modes.
        override fun supportedModes(context: Context): Set<NavTarget.Modes> =
            super.supportedModes(context)

        // Returns null when destinationId is 0. Otherwise it builds a spec from the destination,
        // the graph id and the transformed arguments, aimed at MainActivity, the activity that
        // hosts the graph.
        override fun navDeepLinkSpec(context: Context, params: Map<String, String>?): NavDeepLinkSpec? =
            if (destinationId != 0)
                NavDeepLinkSpec(
                    destinationId,
                    navGraphId,
                    paramsTransformer(params, bundle),
                    ComponentName(context, MainActivity::class.java)
                )
            else
                null

        // Always throws, naming the destination's resource. getResourceName itself throws
        // Resources.NotFoundException if the id is unknown. Callers must use the deep-link spec or
        // nav directions instead.
        override fun intent(context: Context, params: Map<String, String>?): Intent =
            throw IllegalStateException("No direct intent available for vector " +
                    context.resources.getResourceName(destinationId))

        // With an action id, the action's own options apply. Without one, it navigates to the
        // destination id with four fade animation resources. paramsTransformer runs on every call
        // with the same constructor bundle, which is why the copying transformers wrap it in a new
        // Bundle rather than editing it.
        override fun navDirections(params: Map<String, String>?): BasicNavDirections =
            actionId?.let {
                BasicNavDirections(it, paramsTransformer(params, bundle))
            } ?: BasicNavDirections(
                destinationId,
                paramsTransformer(params, bundle),
                ParcelNavOptions(
                    R.anim.fade_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
            )

        // Falls back to NavTarget's default transition options when no transitionBundle was given.
        override fun transitionOptions(context: Context): Bundle? =
            transitionBundle ?: super.transitionOptions(context)
    }, pathSegments, userPredicate = userPredicate)

    // Holds the helper that matchParams uses to name capture groups.
    companion object {
        /** Pairs each path segment name with the regex group value that follows it */
        private fun buildEmbeddedParams(names: List<String>?, values: List<String>): Map<String, String> {
            // Offset by one because groupValues[0] is the whole match. Missing groups become "",
            // and a null names list gives an empty map. Example: names ["tab", "id"] with values
            // ["all", "learn"] gives tab=learn and id="". If a name appears twice, toMap keeps the
            // later value.
            val params = names?.mapIndexed { index, name ->
                name to (values.getOrNull(index + 1) ?: "")
            }?.toMap() ?: mapOf()
            // Logs the names, raw group values and resulting map on every URI match, at error
            // level.
            Logger.e("Names=%s, values=%s, embedded params map=%s", names, values, params)
            return params
        }
    }
}
