/*
 * Converts a user API response into a UserSummary domain model; mapUser is the only public entry
 * point and every other member is a private helper that it reaches. mapUser fills most fields
 * directly, defaulting missing strings and flags, and hands the structured program, active tracks
 * and wallet to helpers. Track dashboards resolve through the case-sensitive dashboardTypeMappings
 * list, which both mapActiveTrack and mapUser's fallback consult. The wallet helpers parse enum
 * states by constant name inside runCatching, so unknown states never throw, and they drop benefit
 * resources that lack an id or url.
 */
package unnamed

import com.brasazo.joint.api.model.user.ActiveTrackApiResp
import com.brasazo.joint.api.model.user.ModulePhaseApiResp
import com.brasazo.joint.api.model.user.ProgramModuleApiResp
import com.brasazo.joint.api.model.user.StructuredProgramApiResp
import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.api.model.wallet.WalletEligibleApiResp
import com.brasazo.joint.api.model.wallet.WalletEnrollmentApiResp
import com.brasazo.joint.api.model.wallet.WalletResourceApiResp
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
import com.brasazo.joint.model.wallet.BenefitResource
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.joint.model.wallet.WalletEnrollment
import com.brasazo.joint.model.wallet.WalletInfo

/**
 * Contains pure functions that convert API responses to domain models.
 */
internal object UserResponseMapper {

  /** List of dashboard type mappings from backend format to enum */
  private val dashboardTypeMappings: List<Pair<String, DashboardType>> = listOf(
      "dashboard2020" to DashboardType.ENTERPRISE_V3,
      "marketplace" to DashboardType.MARKETPLACE,
      "parenting_and_pediatrics" to DashboardType.PARENTING
  )

  /** Find the program module matching the active structured program */
  private fun UserApiResp.findProgramModule(): ProgramModuleApiResp? {
    // With no active program there is no module to look up, and the null reaches mapProgram's
    // currentPhase.
    val activeProgram = findActiveStructuredProgram() ?: return null
    // Modules are keyed by module name; if the active program's own name has no entry, the
    // "generic" entry is used, and the result is null if neither exists.
    return activeProgram.programModules[activeProgram.moduleName]
        ?: activeProgram.programModules["generic"]
  }

  /** Find the active structured program from the response */
  private fun UserApiResp.findActiveStructuredProgram(): StructuredProgramApiResp? =
      structuredPrograms.firstOrNull { it.isActive == true }

  /**
   * A MavenModule is built even when no program is active: name then comes from
   * fromApiValue(null), and programId and currentPhase are null. Each field searches again for the
   * first program with isActive == true, so an isActive of null counts as inactive.
   */
  private fun mapProgram(resp: UserApiResp) = MavenModule(
      name = MavenModuleName.fromApiValue(resp.findActiveStructuredProgram()?.moduleName),
      programId = resp.findActiveStructuredProgram()?.id,
      currentPhase = resp.findProgramModule()?.currentPhase?.let(::mapPhase)
  )

  /**
   * Copies the phase's name and phaseId one to one; it is called only for a non-null currentPhase.
   */
  private fun mapPhase(resp: ModulePhaseApiResp) = MavenModulePhase(
      name = resp.name,
      identifier = resp.phaseId
  )

  private fun mapActiveTrack(resp: ActiveTrackApiResp): ActiveTrack {
    val id = resp.id.toString()
    // The backend value must equal a mapping key exactly, case included: "Marketplace" finds
    // nothing, so dashboardType is null rather than a default.
    val dashboardType = dashboardTypeMappings
        .firstOrNull { it.first.equals(resp.dashboard, ignoreCase = false) }
        ?.second

    return ActiveTrack(
        id = id,
        dashboardType = dashboardType,
        name = resp.name,
        displayName = resp.displayName,
        scheduledEnd = resp.scheduledEnd,
        currentPhase = resp.currentPhase
    )
  }

  /**
   * A missing id or url gives null, which leaves the eligibility's or enrollment's resource field
   * null; type is passed through as it is.
   */
  private fun mapBenefitResource(res: WalletResourceApiResp): BenefitResource? {
    val id = res.id ?: return null
    val url = res.url ?: return null
    return BenefitResource(id, res.type, url)
  }

  private fun mapWalletEligibility(res: WalletEligibleApiResp): WalletEligibility {
    // valueOf throws for any name that is not a WalletEnrollmentState constant, and runCatching
    // turns that into a null state, as does an absent state. The description is carried into
    // tpaPlanCode, and settingsId and walletId are wrapped in their id types only when present.
    return WalletEligibility(
        state = res.state?.let { state -> runCatching { WalletEnrollmentState.valueOf(state) }.getOrNull() },
        employerResource = res.employerResource?.let(::mapBenefitResource),
        memberResource = res.memberResource?.let(::mapBenefitResource),
        organizationSettingsId = res.settingsId?.let(::WalletOrganizationSettingsId),
        tpaPlanCode = res.description,
        walletId = res.walletId?.let(::WalletId),
        healthPlanId = res.healthPlanId,
        surveyPath = res.surveyPath,
    )
  }

  /**
   * Unlike eligibilities, an unknown enrollment state defaults to PENDING instead of null,
   * channelId is converted to Long before wrapping, and walletId is wrapped without a null check.
   */
  private fun mapWalletEnrollment(res: WalletEnrollmentApiResp): WalletEnrollment =
      WalletEnrollment(
          state = runCatching { WalletEnrollmentState.valueOf(res.state) }.getOrNull()
              ?: WalletEnrollmentState.PENDING,
          employerResource = res.employerResource?.let(::mapBenefitResource),
          memberResource = res.memberResource?.let(::mapBenefitResource),
          channelId = res.channelId?.let { ChannelId(it.toLong()) },
          walletId = WalletId(res.walletId)
      )

  /**
   * A null wallet, null lists and empty lists all end up as empty lists, so one emptiness check
   * covers every case.
   */
  private fun mapWallet(resp: UserApiResp): WalletInfo? {
    val enrollments = resp.wallet?.enrollments?.map(::mapWalletEnrollment) ?: emptyList()
    val eligibilities = resp.wallet?.eligibilities?.map(::mapWalletEligibility) ?: emptyList()
    // WalletInfo is returned whenever at least one entry exists; for example, one eligibility and
    // zero enrollments still yields a WalletInfo with an empty enrollments list.
    val walletInfo = if (eligibilities.isEmpty() && enrollments.isEmpty()) {
      null
    } else {
      WalletInfo(
          eligibility = eligibilities,
          enrollments = enrollments
      )
    }
    return walletInfo
  }

  /**
   * Converts a [UserApiResp] to a [UserSummary] domain model.
   *
   * @param resp The API response.
   * @param trackId The selected track ID. When available and matching
   *                a track in [UserApiResp.activeTracks], this determines the dashboard type.
   *                Otherwise falls back to the first track.
   */
  fun mapUser(resp: UserApiResp, trackId: String?): UserSummary {
    // Any organization object marks the user as B2B, and that value is also the canBookCx default
    // when the member profile omits it.
    val isB2b = resp.organization != null
    // The dashboard type resolves in three steps: the track whose id equals trackId as a Long,
    // then the first active track's mapping, then MARKETPLACE. A matched track with an unmapped
    // dashboard gives null and falls through, so a selected "unknown" track with first track
    // "dashboard2020" yields ENTERPRISE_V3. selectedTrack uses the same match and first-track
    // fallback, but it is null when there are no tracks. Agreements without displayName show their
    // id.
    return UserSummary(
        id = UserId(resp.id),
        firstName = resp.firstName ?: "",
        lastName = resp.lastName ?: "",
        isB2b = isB2b,
        currentProgram = mapProgram(resp),
        userRole = UserRole.fromApiValue(resp.role),
        profilePictureId = resp.profiles?.member?.imageId,
        organization = resp.organization?.let {
          // Rx counts as enabled when the organization leaves isRxEnabled unset.
          Organization(it.id, it.name, it.isRxEnabled ?: true)
        },
        patientId = resp.patientId,
        wallet = mapWallet(resp),
        patchDashboardType = resp.activeTracks.firstOrNull { it.id == trackId?.toLong() }
            ?.let(::mapActiveTrack)
            ?.dashboardType
            ?: resp.activeTracks.firstOrNull()?.let { track ->
              dashboardTypeMappings.firstOrNull { it.first.equals(track.dashboard, ignoreCase = false) }?.second
            }
            ?: DashboardType.MARKETPLACE,
        pendingAgreements = resp.pendingAgreements?.map { agreement ->
          TermsId(
              agreement.id,
              agreement.version,
              agreement.displayName ?: agreement.id,
              "/terms&version=4"
          )
        } ?: emptyList(),
        canBookCx = resp.profiles?.member?.canBookCx ?: isB2b,
        mfaState = MultiFactorAuthenticationState.fromApiValue(resp.mfaState),
        smsPhoneNumber = resp.smsPhoneNumber,
        parentingJwt = resp.parentingJwt,
        espId = resp.encodedId,
        userIdValue = resp.userIdValue ?: 0L,
        activeTracks = resp.activeTracks.map(::mapActiveTrack),
        selectedTrack = resp.activeTracks.firstOrNull { it.id == trackId?.toLong() }
            ?.let(::mapActiveTrack)
            ?: resp.activeTracks.firstOrNull()?.let(::mapActiveTrack),
        hasAvailableTracks = resp.hasAvailableTracks ?: false,
        isAlegeusEnabled = resp.isAlegeusEnabled ?: false
    )
  }
}
