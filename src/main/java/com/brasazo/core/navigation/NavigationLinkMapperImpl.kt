/*
 * Maps an incoming link Uri to a NavInstance by testing an ordered list of NavVector entries
 * against the Uri and the optional user summary. findInstance returns the first vector whose
 * matchParams yields params, while isHandled and isDeepLink only ask whether any vector matches,
 * the latter against a separate forwarding list. findDefaultInstance builds a fallback, and
 * findLegacyInstance hands this mapper to LinkMapperDefaults.
 */
package com.brasazo.core.navigation

import android.app.Application
import android.net.Uri
import com.brasazo.android.member.R
import com.brasazo.joint.model.user.UserSummary
import unnamed.Logger

internal class NavigationLinkMapperImpl(
        private val application: Application
) : LinkMapper {
    /**
     * Order matters: findInstance stops at the first vector that yields params, so an earlier
     * vector wins over a later one that would also match the same Uri.
     */
    private val navVectors = listOf(
            NavVector.Home,
            NavVector.Dashboard(),
            NavVector.MyAppointments(),
            NavVector.Appointment(),
            NavVector.Community(),
            NavVector.CareTeam(),
            NavVector.MessageChannels(),
            NavVector.PractitionerSearch,
            NavVector.SelectPractitioner(),
            NavVector.ViewPractitionerProfile(),
            NavVector.Forum(),
            NavVector.ForumSubpath,
            NavVector.Quizzes,
            NavVector.Library(),
            NavVector.AboutApp,
            NavVector.MyPrograms(),
            NavVector.Wallet(),
            NavVector.ChannelConversation(),
            NavVector.CareAdvocateConversation(),
            NavVector.EditMedicalInfo(),
            NavVector.DisplayResourceUrl(),
            NavVector.SearchPractitionersByText(),
            NavVector.PractitionerSearchVerticalGroup(),
            NavVector.Register(),
            NavVector.RegisterNotLoggedIn(),
            NavVector.RegisterLoggedInWrongOrg(),
            NavVector.RegisterDashboard(),
            NavVector.Parenting(),
            NavVector.Onboarding()

    )

    /**
     * Only isDeepLink consults these vectors; findInstance and isHandled never do.
     */
    private val forwardingVectors = listOf(
            NavVector.ParentingPartnerInvite()
    )

    override fun findInstance(dynamicUri: Uri?, summary: UserSummary?): NavInstance? {
        Logger.i("mapping Uri=$dynamicUri")
        return dynamicUri?.let {
            // asSequence keeps the mapping lazy, so matchParams and NavInstance.create run only
            // until the first non-null result. A null Uri returns null without checking any
            // vector.
            navVectors.asSequence().mapNotNull { vector ->
                vector.matchParams(application, it, summary)?.let { params ->
                    Logger.i("Found match, params=$params")
                    NavInstance.create(application, vector, params)
                }
            }.firstOrNull()
        }.also { Logger.i("Returning navInstance=$it") }
    }

    /** The mapped instance, or the default one for a link no vector maps. */
    override fun findLegacyInstance(dynamicUri: Uri?, summary: UserSummary?): NavInstance? =
            LinkMapper.LinkMapperDefaults.resolveInstance(this, dynamicUri, summary)

    override fun isDeepLink(dynamicUri: Uri): Boolean =
            forwardingVectors.any {
                Logger.i("checking forwarding link ${it.javaClass.simpleName}")
                it.matches(application, dynamicUri)
            }

    override fun isHandled(dynamicUri: Uri): Boolean =
        navVectors.any {
            Logger.i("checking ${it.javaClass.simpleName}")
            it.matches(application, dynamicUri)
        }

    /**
     * The Uri takes precedence over the summary: a null Uri with a non-null summary gives
     * Dashboard, and both null give Home.
     */
    override fun findDefaultInstance(dynamicUri: Uri?, summary: UserSummary?): NavInstance? =
            NavInstance.create(
                    application,
                    dynamicUri?.let {
                        NavVector.GenericWebView(
                                url = dynamicUri.toString(),
                                title = application.getString(R.string.title_maven_clinic)
                        )
                    } ?: summary?.let {
                        NavVector.Dashboard()
                    } ?: NavVector.Home,
                    null)
}
