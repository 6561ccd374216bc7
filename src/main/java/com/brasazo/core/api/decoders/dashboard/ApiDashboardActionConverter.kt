/*
 * Turns dashboard action responses from the API into EncapsulatedActionDef objects, each pairing
 * call-to-action text and style with an executable action. The public convert picks a converter
 * function by the response's type string. Each converter builds a DashboardActionSpec, hands it to
 * the ContextualActionFactory, and wraps the result with an optional analytics Bundle from
 * createEventBundle. A converter returns null when required input is missing or the factory yields
 * no action, and convert returns null for unknown types. createLinkAction is public, so web-link
 * actions can also be built from plain values without an ActionResp.
 */
package com.brasazo.core.api.decoders.dashboard

import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.toBundle
import com.brasazo.core.api.vo.ActionResp
import com.brasazo.core.dashboard.actions.ActionType
import com.brasazo.core.dashboard.actions.ContextualActionFactory
import com.brasazo.core.dashboard.actions.DashboardActionSpec
import com.brasazo.core.dashboard.model.DashboardActionStyle
import com.brasazo.core.dashboard.model.DashboardActionType
import com.brasazo.core.dashboard.model.EncapsulatedActionDef
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.data.storage.resolveUri
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.PractitionerIdFactory
import com.brasazo.joint.utility.extensions.takeIfMatching
import unnamed.BusinessRules
import unnamed.Logger2

/**
 * Holds no mutable state; its dependencies supply the action factory, the storage used to build
 * and resolve web URIs, string resources and resource titles.
 */
class ApiDashboardActionConverter(
    private val application: Application,
    private val actionFactory: ContextualActionFactory,
    private val preferenceStorage: AppStorage,
    private val businessRules: BusinessRules,
) {

    /**
     * Keys are the string values of DashboardActionType, matched against ActionResp.type in
     * convert. FROM_PRACTITIONER_ID and BOOK share convertBookAppointment. Every entry has the
     * same (action, metadata, params) signature, but only convertLinkAction reads metadata.
     */
    private val converters = mapOf<String, (ActionResp, List<String>, String?) -> EncapsulatedActionDef?>(
        DashboardActionType.LINK.value to ::convertLinkAction,
        DashboardActionType.FROM_PRACTITIONER_ID.value to ::convertBookAppointment,
        DashboardActionType.BOOK.value to ::convertBookAppointment,
        DashboardActionType.MESSAGE.value to ::convertMessage,
        DashboardActionType.VIEW_CHANNEL.value to ::convertViewChannel,
        DashboardActionType.VIEW_APPOINTMENT.value to ::convertViewAppointment,
        DashboardActionType.VIEW_ASSESSMENT.value to ::convertViewAssessmentAction,
        DashboardActionType.TAKE_OB_ASSESSMENT.value to ::convertTakeObAssessmentAction,
        DashboardActionType.CHECK_AVAILABILITY.value to ::convertCheckAvailability,
        DashboardActionType.CREATE_POST.value to ::convertCreatePostAction,
        DashboardActionType.ADD_BIRTH.value to ::convertAddBirth,
        DashboardActionType.TOAST.value to ::convertToast,
    )

    /**
     * Needs only the CTA text and style from the response, because the navigation target is fixed.
     */
    private fun convertAddBirth(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {

        // fromString may yield null, and that null is passed on unchanged here, unlike
        // convertLinkAction, which falls back to PRIMARY.
        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // When the factory returns null, the converter returns null and no definition is produced.
        val addBirthDetailsAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.AddBirth
            )
        ) ?: return null

        // The analytics bundle exists only when params is non-null, and params becomes the event
        // name inside createEventBundle.
        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = addBirthDetailsAction,
            type = DashboardActionType.ADD_BIRTH,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertBookAppointment(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {

        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // A missing practitionerId falls back to 0L, so a profile navigation is still built
        // instead of returning null.
        val bookAppointmentAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.ViewPractitionerProfile(
                    id = PractitionerIdFactory.fromLong(action.practitionerId?.toLong() ?: 0L)
                )
            )
        ) ?: return null

        // The type is always BOOK, even when the response arrived as FROM_PRACTITIONER_ID.
        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = bookAppointmentAction,
            type = DashboardActionType.BOOK,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertCheckAvailability(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {

        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // Returns null when specialtyIds is absent or when takeIfMatching yields null for a list
        // that fails the isNotEmpty check.
        val specialties = action.specialtyIds?.takeIfMatching { it.isNotEmpty() } ?: return null
        // Each specialty id is converted to Long for the query, and the CTA text doubles as the
        // search text, defaulting to an empty string.
        val checkAvailabilityAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.PractitionerListByQuery(
                    PractitionerQuerySpec(
                        specialtyIds = specialties.map { it.toLong() }
                    ),
                    searchText = action.cta?.text ?: ""
                )
            )
        ) ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = checkAvailabilityAction,
            type = DashboardActionType.CHECK_AVAILABILITY,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertCreatePostAction(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {
        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)

        // The response's CTA url is not used here. The URL is the stored base URI plus the fixed
        // forum create path, passed through ensureActiveMavenAuthority, and the toolbar is hidden
        // with the forum title from resources.
        val createPostAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.GenericWebView(
                    url = preferenceStorage.ensureActiveMavenAuthority(
                        Uri.parse("${preferenceStorage.mavenUri}/forum/post/create")
                    ),
                    spec = ActivityDecorationSpec(
                        showToolbar = false,
                        title = application.getString(R.string.title_forum)
                    )
                )
            )
        ) ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = createPostAction,
            type = DashboardActionType.CREATE_POST,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    /**
     * Pulls url, text, style and title out of the response and delegates the actual building to
     * createLinkAction.
     */
    private fun convertLinkAction(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {
        // A CTA without a url yields no action.
        val url = action.cta?.url ?: return null
        val text = action.cta?.text
        val style = DashboardActionStyle.fromString(action.cta?.style)
        // A null style becomes PRIMARY, so link actions built here always carry a style. The web
        // view title comes from the last metadata entry, or from null when metadata is empty, and
        // getResourceTitle decides what that maps to.
        return createLinkAction(
            url,
            text,
            style ?: DashboardActionStyle.PRIMARY,
            params?.createEventBundle(action),
            businessRules.getResourceTitle(metadata.lastOrNull())
        )
    }

    private fun convertMessage(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {

        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // As in convertBookAppointment, a missing practitionerId becomes 0L, but here the id is
        // built with the PractitionerId constructor rather than PractitionerIdFactory.
        val messageAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.Conversation(
                    recipientId = PractitionerId(action.practitionerId?.toLong() ?: 0L)
                )
            )
        ) ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = messageAction,
            type = DashboardActionType.MESSAGE,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertTakeObAssessmentAction(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {

        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // The string template writes a missing assessmentId or assessmentSlug as the text null.
        // With id 12 and slug intro, the path is
        // /onboarding/onboarding-assessment/12/intro/take/1.
        val takeAssessmentAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.Assessments(
                    "/onboarding/onboarding-assessment/${action.assessmentId}/${action.assessmentSlug}/take/1"
                )
            )
        ) ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = takeAssessmentAction,
            type = DashboardActionType.TAKE_OB_ASSESSMENT,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertToast(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {

        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)

        // Each subject entry is stored as a string via toString, so every value arrives as text. A
        // null subject leaves the Bundle empty.
        val actionParameters = Bundle().apply {
            action.subject?.forEach { (key, value) ->
                putString(key, value.toString())
            }
        }

        // Toast actions carry parameters instead of a navVector.
        val toastAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.TOAST,
                parameters = actionParameters
            )
        ) ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = toastAction,
            type = DashboardActionType.TOAST,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertViewAppointment(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {

        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // With an appointmentId the action opens that appointment; without one it falls back to
        // the appointment list instead of returning null.
        val viewAppointmentAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = action.appointmentId
                    ?.let { NavVector.Appointment(appointmentId = AppointmentId(it.toLong())) }
                    ?: NavVector.MyAppointments()
            )
        ) ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = viewAppointmentAction,
            type = DashboardActionType.VIEW_APPOINTMENT,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertViewAssessmentAction(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {
        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // Same path shape as the onboarding variant but under /assessments, for example
        // /assessments/12/intro/take/1.
        val viewAssessmentAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.Assessments(
                    "/assessments/${action.assessmentId}/${action.assessmentSlug}/take/1"
                )
            )
        ) ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = viewAssessmentAction,
            type = DashboardActionType.VIEW_ASSESSMENT,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    private fun convertViewChannel(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {
        val actionStyle = DashboardActionStyle.fromString(action.cta?.style)
        // A missing channelId returns null from inside the spec construction, before the factory
        // is called at all. The trailing Elvis handles a null from the factory itself.
        val viewChannelAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.ChannelConversation(
                    channelId = ChannelId(action.channelId?.toLong() ?: return null)
                )
            )
        )
            ?: return null

        return EncapsulatedActionDef(
            text = action.cta?.text,
            style = actionStyle,
            actionImplementation = viewChannelAction,
            type = DashboardActionType.VIEW_CHANNEL,
            analyticsBundle = params?.createEventBundle(action)
        )
    }

    /**
     * Extension on the event name: the receiver string goes to EventAttributes, and each attribute
     * is set only when the response has it, so absent fields are left unset. The builder runs
     * after the standard attributes, so it can add to or overwrite them, though every call in this
     * class uses the default no-op.
     */
    private fun String.createEventBundle(
        action: ActionResp?,
        builder: EventAttributes.() -> Unit = {}
    ): Bundle? {
        return EventAttributes(this).apply {
            action?.type?.let { setType(it) }
            action?.assessmentType?.let { setAssessmentType(it) }
            action?.assessmentId?.let { setAssessmentId(it.toLong()) }
            action?.practitionerId?.let { setPractitionerId(it.toLong()) }
            action?.appointmentId?.let { setAppointmentId(it.toLong()) }
            action?.channelId?.let { setChannelId(it.toLong()) }
            // Specialty ids are joined with joinToString's default comma-and-space separator, so
            // ids 3 and 7 become the text "3, 7".
            action?.specialtyIds?.let { setSpecialityIds(it.joinToString { it.toString() }) }
            // Url and text are both set whenever a CTA exists, even if either of them is null.
            action?.cta?.let {
                setUrl(it.url)
                setText(it.text)
            }
        }.apply(builder).toBundle()
    }

    /**
     * Single public entry point for ActionResp values. It returns null for unknown types and
     * whenever the chosen converter returns null.
     */
    fun convert(
        action: ActionResp,
        metadata: List<String>,
        params: String?
    ): EncapsulatedActionDef? {
        val converter = converters[action.type]
        // An unknown type is logged and then falls through to a null result via the safe call
        // below, rather than throwing.
        if (converter == null) {
            Logger2.warn("Unrecognized dashboard card action type: %s", action.type)
        }
        return converter?.invoke(action, metadata, params)
    }

    /**
     * Takes plain values, so callers can build a link without an ActionResp; the bundle is
     * attached as given.
     */
    fun createLinkAction(
        url: String?,
        text: String?,
        style: DashboardActionStyle?,
        bundle: Bundle?,
        title: String?
    ): EncapsulatedActionDef? {

        if (url == null) { return null }

        // The raw URL is resolved through the storage's resolveUri before it is used for
        // navigation.
        val navUri = preferenceStorage.resolveUri(Uri.parse(url))
        // The web view hides the toolbar and uses UP_AFFORDANCE navigation, and a null title
        // becomes an empty string.
        val linkAction = actionFactory.createAction(
            DashboardActionSpec(
                actionType = ActionType.NAVIGATE,
                navVector = NavVector.GenericWebView(
                    url = navUri,
                    spec = ActivityDecorationSpec(
                        showToolbar = false,
                        title = title ?: "",
                        toolBarNavState = ToolBarNavState.UP_AFFORDANCE
                    )
                )
            )
        ) ?:return null

        // The converters pass CTA text through even when it is null, whereas link actions always
        // get non-null text, empty when none was given.
        val linkText = text ?: ""

        return EncapsulatedActionDef(
            text = linkText,
            style = style,
            actionImplementation = linkAction,
            type = DashboardActionType.LINK,
            analyticsBundle = bundle
        )
    }
}
