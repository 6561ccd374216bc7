package com.brasazo.core.data.storage

import android.net.Uri
import com.brasazo.core.android.analytics.AnalyticsSwitch
import com.brasazo.core.api.MavenUrlSpec
import com.brasazo.core.data.model.AppVerificationState
import com.brasazo.core.data.model.InstallationRegistration
import com.brasazo.core.data.model.PharmacyUpdateHint
import com.brasazo.core.data.model.TestOptions
import com.brasazo.core.data.repos.credentials.UserActivityType
import com.brasazo.core.ui.support.decor.ThemeAccessibilityOverlay
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserToken
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.video.VideoAppointment
import kotlinx.coroutines.channels.Channel
import unnamed.UserTokenStorage

/**
 * The app's stored state: the session token, the backend it talks to, start-up and verification
 * flags, theme overlays and the active video appointment.
 */
interface AppStorage : UserTokenStorage, AnalyticsSwitch {
    val urlSpec: MavenUrlSpec

    val mavenUri: Uri

    val tokenStream: Channel<String>

    fun getVerificationState(): AppVerificationState?

    fun setVerificationState(verificationState: AppVerificationState?)

    var pharmacyUpdateHint: PharmacyUpdateHint?

    var activeVideoAppointment: VideoAppointment?

    var installationRegistration: InstallationRegistration?

    var storageListener: TestOptions?

    var isNotificationsEnabled: Boolean

    var styleOverlay: ThemeStyleOverlay

    var accessibilityOverlay: ThemeAccessibilityOverlay

    val accessToken: String?

    val sessionId: String?

    val isVideoCheckEnabled: Boolean

    /**
     * Emits the session token whenever it changes.
     */
    val userTokenObservable: AppointmentUpdateFlow<UserToken?>

    fun getAuthToken(): String?

    fun setAccessTokenValue(token: String?)

    fun setDeviceId(deviceId: String?)

    fun setSessionId(id: String?)

    fun isDebugMode(): Boolean

    fun isFirstLaunch(): Boolean

    fun setIsFirstLaunch(isFirstLaunch: Boolean)

    fun setTermsAccepted(accepted: Boolean)

    fun hasCompletedOnboarding(): Boolean

    fun setAnalyticsEnabled(analyticsEnabled: Boolean)

    fun isLoggedIn(): Boolean

    fun isMavenAuthorityActive(): Boolean

    fun isUserVerified(): Boolean

    fun isStartupInterstitialShown(): Boolean

    fun isVideoCheckRequired(): Boolean

    fun setVideoCheckRequired(skipVideoCheckerNextLaunch: Boolean)

    fun isWalletBankAccountSkipped(): Boolean

    fun getApiUrl(): String

    fun clearData()

    /**
     * Moves a relative or Maven URL to the active site and appends [mavenQueryParams]; other URLs
     * are returned as they are.
     */
    fun ensureActiveMavenAuthority(url: Uri, mavenQueryParams: List<Pair<String, String>> = emptyList()): Uri

    fun setUserTokenSwitcher(mutator: UserTokenSwitcher)

    /**
     * Passes the new token through the token switcher and stores what it returns.
     */
    suspend fun refreshUserToken(newToken: UserToken?, activity: UserActivityType?): UserToken?

    /**
     * The current token, or with [fetch] the stored token of that user.
     */
    fun getUserToken(fetch: UserId? = null): UserToken?
}
