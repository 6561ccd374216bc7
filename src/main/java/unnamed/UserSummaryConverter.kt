/*
 * Maps a UserApiResp into a UserSummary. toUserSummary copies most fields directly and hands the
 * active tracks, the first active structured program and the wallet to private helpers. Missing
 * names become empty strings and missing flags become false. The first active track becomes the
 * selected track and decides the dashboard type. The only state kept is the fixed map from
 * dashboard names to types.
 */
package unnamed

import com.brasazo.core.api.decoders.toBenefitResource
import com.brasazo.joint.api.model.user.ActiveTrackApiResp
import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.api.model.wallet.WalletApiResp
import com.brasazo.joint.api.model.wallet.WalletEligibleApiResp
import com.brasazo.joint.api.model.wallet.WalletEnrollmentApiResp
import com.brasazo.joint.model.MavenModule
import com.brasazo.joint.model.MavenModulePhase
import com.brasazo.joint.model.Organization
import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.joint.model.enums.MavenModuleName
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState
import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.WalletId
import com.brasazo.joint.model.ids.WalletOrganizationSettingsId
import com.brasazo.joint.model.user.ActiveTrack
import com.brasazo.joint.model.user.TermsId
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserRole
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.joint.model.wallet.WalletEnrollment
import com.brasazo.joint.model.wallet.WalletInfo

/**
 * Turns the signed-in user's profile response into the [UserSummary] the app works with. A
 * relative image url is resolved against [toUserSummary]'s api url.
 */
object UserSummaryConverter {

    /** The backend's dashboard names; an unknown name leaves the track's dashboard type null. */
    private val dashboardTypes = mapOf(
        "dashboard2020" to DashboardType.ENTERPRISE_V3,
        "marketplace" to DashboardType.MARKETPLACE,
        "parenting_and_pediatrics" to DashboardType.PARENTING
    )

    /**
     * When url is null, imageUrl keeps the path exactly as the server sent it.
     */
    fun toUserSummary(resp: UserApiResp, url: String?): UserSummary {
        // Any organization makes the member an enterprise member, which also lets them book a
        // care advocate unless the profile says otherwise.
        val isEnterprise = resp.organization != null
        // Tracks keep the order of the response, so the server's order decides which track is
        // selected.
        val activeTracks = resp.activeTracks.map(::toActiveTrack)
        // With no active tracks, selectedTrack is null and the dashboard type below falls back to
        // MARKETPLACE. A first track whose dashboard name is not in the map also falls back to
        // MARKETPLACE.
        val selectedTrack = activeTracks.firstOrNull()
        // An organization without rxEnabled counts as rx-enabled, and a missing imageId becomes
        // 0L.
        return UserSummary(
            userId = UserId(resp.id),
            firstName = resp.firstName ?: "",
            lastName = resp.lastName ?: "",
            isEnterprise = isEnterprise,
            activeModule = toActiveModule(resp),
            state = resp.profiles?.member?.state,
            role = UserRole.fromApiValue(resp.role),
            imageUrl = resp.imageUrl?.let { resolveUrl(it, url) },
            imageId = resp.imageId ?: 0L,
            organization = resp.organization?.let { Organization(it.id, it.name, it.rxEnabled ?: true) },
            espId = resp.encodedId,
            walletInfo = resp.wallet?.let(::toWalletInfo),
            dashboardType = selectedTrack?.dashboardType ?: DashboardType.MARKETPLACE,
            canBookCx = resp.profiles?.member?.canBookCx ?: isEnterprise,
            pendingTerms = resp.pendingAgreements.orEmpty().map {
                // Each pending agreement gets a relative terms path built from its name and
                // version. For example, name privacy and version 3 give
                // /terms?name=privacy&version=3. A missing display name falls back to the name.
                TermsId(it.name, it.version, it.displayName ?: it.name, "/terms?name=${it.name}&version=${it.version}")
            },
            multiFactorAuthenticationState = MultiFactorAuthenticationState.fromName(resp.mfaState),
            smsPhoneNumber = resp.smsPhoneNumber,
            parentingJwt = resp.parentingJwt,
            encodedId = resp.encodedId,
            activeTracks = activeTracks,
            selectedTrack = selectedTrack,
            hasAvailableTracks = resp.hasAvailableTracks ?: false,
            isAlegeusEnabled = resp.isAlegeusEnabled ?: false
        )
    }

    /**
     * A null api url or an absolute http or https path passes through unchanged. Otherwise exactly
     * one slash joins the two parts: api url "api/" and path "/img/a.png" give "api/img/a.png".
     */
    private fun resolveUrl(path: String, apiUrl: String?): String =
        if (apiUrl == null || path.startsWith("http://") || path.startsWith("https://")) path
        else apiUrl.trimEnd('/') + "/" + path.trimStart('/')

    /**
     * The module of the first active structured program, with the current phase of that module
     * (or of its "generic" entry). No active program gives the generic module with no phase.
     */
    private fun toActiveModule(resp: UserApiResp): MavenModule {
        // Only a program whose active is exactly true counts, so null counts as inactive. The
        // first such program in the list wins.
        val program = resp.structuredPrograms.firstOrNull { it.active == true }
        // If the current module name has no entry, the generic entry supplies the phase. If
        // neither exists, currentPhase is null.
        val module = program?.let { it.modules[it.currentModuleName] ?: it.modules["generic"] }
        // With no active program, the id is null and the name comes from
        // MavenModuleName.fromApiValue(null).
        return MavenModule(
            name = MavenModuleName.fromApiValue(program?.currentModuleName),
            id = program?.currentModuleId,
            currentPhase = module?.currentPhase?.let { MavenModulePhase(it.name, it.phaseId) }
        )
    }

    /**
     * The track id is turned into a string, and the other fields are copied as sent.
     */
    private fun toActiveTrack(resp: ActiveTrackApiResp) =
        ActiveTrack(
            id = resp.id.toString(),
            dashboardType = dashboardTypes[resp.dashboard],
            name = resp.name,
            displayName = resp.displayName,
            scheduledEnd = resp.scheduledEnd,
            currentPhase = resp.currentPhase
        )

    /** Null when the wallet has neither eligibilities nor enrollments. */
    private fun toWalletInfo(resp: WalletApiResp): WalletInfo? =
        WalletInfo(resp.eligible.map(::toWalletEligibility), resp.enrolled.map(::toWalletEnrollment))
            .takeUnless { it.walletEligibilities.isEmpty() && it.walletEnrollments.isEmpty() }

    /** An unknown or missing state stays null. */
    private fun toWalletEligibility(resp: WalletEligibleApiResp) =
        WalletEligibility(
            state = resp.state?.let { state -> WalletEnrollmentState.values().firstOrNull { it.name == state } },
            employerResource = resp.employerResource?.toBenefitResource(),
            memberResource = resp.memberResource?.toBenefitResource(),
            organizationSettingsId = resp.settingsId?.let(::WalletOrganizationSettingsId),
            tpaPlanCode = resp.description,
            walletId = resp.walletId?.let(::WalletId),
            healthPlanId = resp.healthPlanId,
            surveyPath = resp.surveyPath,
        )

    /** An unknown enrollment state counts as PENDING. */
    private fun toWalletEnrollment(resp: WalletEnrollmentApiResp) =
        WalletEnrollment(
            state = WalletEnrollmentState.values().firstOrNull { it.name == resp.state } ?: WalletEnrollmentState.PENDING,
            employerResource = resp.employerResource?.toBenefitResource(),
            memberResource = resp.memberResource?.toBenefitResource(),
            channelId = resp.channelId?.let(::ChannelId),
            walletId = WalletId(resp.walletId)
        )
}
