/*
 * Answers user-facing rules from a UserSummary: who may see or book a practitioner, session
 * timeouts, resource titles, dashboard type and the bottom navigation menu. String, time and menu
 * values come from the Application's resources, the dark-track check reads the style overlay in
 * AppStorage, and library search consults FeatureRepository. canShowPractitioner reuses
 * isVisibleTo, and getBottomNavigationMenu reuses isParentingDashboard.
 */
package com.brasazo.core.data.repos.rules

import android.annotation.SuppressLint
import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.core.android.data.repos.features.LocalFeature
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.joint.model.enums.CareTeamType
import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.joint.model.enums.MavenModuleName
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.extensions.trueOrNull
import com.brasazo.utility.extensions.capitalizeWords
import unnamed.BusinessRules
import unnamed.CredentialsTimeoutSpec
import unnamed.getTimeAsLabeledOrNull

class UserRulesImpl(
    private val application: Application,
    private val preferences: AppStorage,
    private val featureRepo: FeatureRepository,
) : BusinessRules {
    /**
     * Keys are lowercase because lookups lowercase the content type first; several aliases share
     * one title.
     */
    private val resourceTitles = mapOf(
        "article" to R.string.resource_title_article,
        "resource" to R.string.resource_title_article,
        "forum post" to R.string.resource_title_forum_post,
        "quiz" to R.string.resource_title_quiz,
        "q&a" to R.string.resource_title_ask_a_practitioner,
        "ask a practitioner" to R.string.resource_title_ask_a_practitioner,
        "real talk" to R.string.resource_title_real_talk,
    )

    /**
     * Requires a prescriber; enterprise users pass unless their organization explicitly disables
     * Rx, and a null state list places no state limit.
     */
    override fun isVisibleTo(userSummary: UserSummary, prescriberUser: Boolean, certifiedStates: List<String>?): Boolean {
        return (!userSummary.isEnterprise || userSummary.organization?.isRxEnabled != false)
            && (prescriberUser && (certifiedStates?.contains(userSummary.state) != false))
    }

    /**
     * Only enterprise users get resource-based timeouts, each with its own fallback; all other
     * users get CredentialsTimeoutSpec.default.
     */
    override fun getSessionTimeouts(userSummary: UserSummary): CredentialsTimeoutSpec {
        return userSummary.isEnterprise.trueOrNull()?.let {
            CredentialsTimeoutSpec(
                userInactivityTimeout = application.resources?.getTimeAsLabeledOrNull(R.string.user_inactivity_timeout) ?: 600_000L,
                forcedExitDelay = application.resources.getTimeAsLabeledOrNull(R.string.forced_app_exit_delay) ?: 60_000L,
                tokenMinRefreshTime = application.resources.getTimeAsLabeledOrNull(R.string.user_token_refresh_period) ?: 30_000L,
            )
        } ?: CredentialsTimeoutSpec.default
    }

    @SuppressLint("DefaultLocale")
    override fun getResourceTitle(contentType: String?): String {
        // Known types map to a localized title, so Quiz gives the quiz title; unknown types are
        // capitalized as given, and null gives the generic title.
        return contentType?.lowercase()
            ?.let { resourceTitles[it] }
            ?.let { application.getString(it) }
            ?: contentType?.capitalizeWords()
            ?: application.getString(R.string.title_resource)
    }

    /**
     * Looks at active tracks, unlike isParentingDashboard, which checks the user's own dashboard
     * type.
     */
    override fun hasParentingRole(userSummary: UserSummary) =
        userSummary.activeTracks.any { it.dashboardType == DashboardType.PARENTING }

    override fun getBottomNavigationMenu(userSummary: UserSummary): Int {
        // Parenting is checked first, so an enterprise parenting user gets the parenting menu.
        return when {
            isParentingDashboard(userSummary) -> R.menu.bottom_navigation_parenting_menu
            userSummary.isEnterprise -> R.menu.bottom_navigation_enterprise_menu
            else -> R.menu.bottom_navigation_marketplace_menu
        }
    }

    override fun canShowPractitioner(userSummary: UserSummary, practitioner: Practitioner) =
        isVisibleTo(userSummary, practitioner.prescriber, practitioner.certifiedStates)

    override fun isDarkParentingTrack(trackName: String) =
        (trackName == "parenting_and_pediatrics")
            && preferences.styleOverlay == ThemeStyleOverlay.DARK

    /**
     * An explicit dashboard type wins; otherwise enterprise users map to ENTERPRISE_V3.
     */
    override fun getDashboardType(userSummary: UserSummary) =
        userSummary.dashboardType ?: if (userSummary.isEnterprise) {
            DashboardType.ENTERPRISE_V3
        } else {
            DashboardType.MARKETPLACE
        }

    override fun isEnterprise(userSummary: UserSummary) = userSummary.isEnterprise

    override fun isParentingDashboard(userSummary: UserSummary) =
        userSummary.dashboardType == DashboardType.PARENTING

    /**
     * When canBookCx is set, it only restricts care advocates; otherwise non-enterprise users may
     * book only null or APPOINTMENT care teams, and enterprise users may book anyone.
     */
    override fun canBookPractitioner(userSummary: UserSummary, practitioner: Practitioner) =
       when {
           userSummary.canBookCx != null -> !practitioner.careAdvocate || userSummary.canBookCx!!
           !userSummary.isEnterprise -> practitioner.careTeamType == null
                   || practitioner.careTeamType == CareTeamType.APPOINTMENT
           else -> true
       }

    override fun isLibrarySearchEnabled(userSummary: UserSummary): Boolean {
        val librarySearchFeature = featureRepo.getFeatureByKey(LocalFeature.LIBRARY_SEARCH.key)
        // Needs both the feature flag and a pregnancy or postpartum active module.
        return librarySearchFeature.isEnabled && userSummary.activeModule.name in listOf(MavenModuleName.PREGNANCY, MavenModuleName.POSTPARTUM)
    }
}
