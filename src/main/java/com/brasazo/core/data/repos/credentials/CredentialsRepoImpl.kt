/*
 * Manages the signed-in session: it logs users in and out, creates accounts, refreshes api keys,
 * handles multi-factor verification and rates passwords. Every login path ends in the private
 * login(KeyApiResp). That method stores a UserToken through prefs, then asks the user repository
 * for a fresh summary to fill in the registration state. The token stored in prefs is the shared
 * state, refreshes of it are serialized by refreshMutex, and a UserTokenManager installed at
 * construction calls back into getTimeoutSpec and logout. Password checks run locally for blank or
 * short input and otherwise use an LRU cache in front of the remote strength service, falling back
 * to localEvaluator on an exception.
 */
package com.brasazo.core.data.repos.credentials

import android.app.Application
import android.util.LruCache
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R
import com.brasazo.core.MavenApplication
import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.android.data.repos.RepoRegistry
import com.brasazo.core.api.runService
import com.brasazo.core.data.model.UserCreationSpec
import com.brasazo.core.data.model.errors.MultiFactorAuthenticationVerificationNeededException
import com.brasazo.core.data.model.errors.NotLoggedInException
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.api.model.credentials.CreateUserApiBody
import com.brasazo.joint.api.model.credentials.KeyApiResp
import com.brasazo.joint.api.model.credentials.KeyRequestApiBody
import com.brasazo.joint.api.model.credentials.PasswordStrengthQueryApiBody
import com.brasazo.joint.api.model.credentials.PasswordStrengthQueryApiResp
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationResendBody
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationVerificationBody
import com.brasazo.joint.model.enums.UserRegistrationState
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.model.user.UserToken
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.extensions.summary
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import okhttp3.OkHttpClient
import retrofit2.HttpException
import unnamed.BusinessRules
import unnamed.CredentialsService
import unnamed.CredentialsTimeoutSpec
import unnamed.Logger
import unnamed.ServiceFactory
import unnamed.UserCredentials
import unnamed.getFloatCompat
import unnamed.getTimeAsLabeledOrNull

/**
 * Acts as its own coroutine scope through BaseRepo: the token manager is given this as its scope,
 * and background user refreshes are launched on it.
 */
class CredentialsRepoImpl(
    private val application: Application,
    private val okHttpClient: OkHttpClient,
    private val prefs: AppStorage,
    private val tracker: AnalyticsEventSource,
    private val localEvaluator: LocalPasswordEvaluator,
    private val businessRules: BusinessRules
) : BaseRepo(), CredentialsRepo {

    init {
        Logger.info("CredentialsRepo ctor $this")
        // The token manager gets lambdas rather than values, so a timeout spec is worked out per
        // token when asked; when getTimeoutSpec yields null the default spec is used, and the
        // manager can end the session by calling logout.
        prefs.setUserTokenSwitcher(
            UserTokenManager(
                application = application as MavenApplication,
                scope = this,
                timeoutSpecSource = { getTimeoutSpec(it) ?: CredentialsTimeoutSpec.default },
                logoutHandler = { logout() }
            )
        )
    }

    /**
     * Built on first use, so prefs.getApiUrl() is read at that moment rather than at construction.
     */
    private val credentialsService by lazy {
        ServiceFactory.forClient(okHttpClient, prefs.getApiUrl()).create(CredentialsService::class.java)
    }
    private val userRepo by lazy { (application as MavenApplication).component.userRepository }
    /**
     * The lowest quality, after the +2 shift in buildPasswordStrength, that counts as strong
     * enough.
     */
    private val passwordQualityLimit = application.resources.getFloatCompat(R.dimen.password_quality_threshold).toDouble()
    private val minimumPasswordLength = application.resources.getInteger(R.integer.minimum_password_length)
    /**
     * Resolved once for every level, so the lookup in buildPasswordStrength always finds a color.
     */
    private val levelColors = PasswordStrengthLevel.values().associate { level ->
        level to ContextCompat.getColor(application, level.colorRes)
    }
    /**
     * Holds up to 20 remote evaluations keyed by the exact password text; only remote results are
     * stored, local fallbacks are not.
     */
    private val passwordCache = LruCache<String, PasswordEvaluation>(20)
    /**
     * The last launched user refresh, read and replaced only inside synchronized(activityFlow) in
     * scheduleUpdatingUserId.
     */
    private var updateUserIdJob: Job? = null
    private val activityFlow = AppointmentUpdateFlow<UserActivityType>()
    /**
     * Serializes refreshUserToken so that callers whose key failed trigger at most one login per
     * stale key.
     */
    private val refreshMutex = Mutex()

    /**
     * Returns null unless both values are stored.
     */
    private fun getStoredCredentials(): UserCredentials? {
        val accessToken = prefs.accessToken ?: return null
        val sessionId = prefs.sessionId ?: return null
        return UserCredentials(accessToken, sessionId)
    }

    private fun buildPasswordStrength(password: String, asMap: PasswordStrengthQueryApiResp): PasswordEvaluation {
        // The server score is shifted up by 2; for example a score of 3 becomes 5.0, which is then
        // compared with the level thresholds and with passwordQualityLimit.
        val passwordQuality = asMap.score.toDouble() + 2
        // Picks the first level, in declaration order, whose threshold exceeds the quality; if
        // none does, first throws NoSuchElementException.
        val level = PasswordStrengthLevel.values().first { it.threshold > passwordQuality }
        val color = levelColors[level]!!

        val isPasswordScoreAboveThreshold = passwordQuality >= passwordQualityLimit
        val isPasswordLengthAboveThreshold = password.length >= minimumPasswordLength
        val isPasswordValid = isPasswordLengthAboveThreshold && isPasswordScoreAboveThreshold
        // Only the first failing rule is reported: an empty password gets R.string.blank, a short
        // one gets the length error even when its score is high, and a valid one gets 0, meaning
        // no criticism.
        val criticism = when {
            password.isEmpty() -> R.string.blank
            !isPasswordLengthAboveThreshold -> R.string.error_password_too_short
            !isPasswordScoreAboveThreshold -> R.string.error_enter_stronger_password
            else -> 0
        }
        val feedback = asMap.feedback ?: emptyList()
        // 15.0 is the fixed maximum strength, the same value the local short-password results in
        // evaluatePassword use.
        return PasswordEvaluation(password, passwordQuality, 15.0, color, isPasswordValid, criticism, feedback)
    }

    /**
     * Both null counts as the same user, logged out on both sides; exactly one null does not;
     * otherwise the user ids are compared.
     */
    private fun isSameUser(us: UserSummary?, token: UserToken?): Boolean {
        Logger.debug("comparing: US=${us}, token=${token}")
        return when {
            us == null && token == null -> true
            us == null || token == null -> false
            else -> us.userId == token.userId
        }
    }

    override fun getDeviceId(): String? {
        // With the persist_users_email flag off this always returns null.
        return if (application.resources.getBoolean(R.bool.persist_users_email)) {
            prefs.accessToken
        } else {
            null
        }
    }

    override suspend fun login(credentials: UserCredentials) {
        val response = runService { credentialsService.login(KeyRequestApiBody(credentials.userName, credentials.password)) }
        // These values are written to prefs only when the persist_users_email flag is on.
        if (application.resources.getBoolean(R.bool.persist_users_email)) {
            prefs.setSessionId(credentials.userName)
            prefs.setDeviceId(credentials.password)
        }
        // Hands the key response to the private login, which stores the token and loads the user
        // summary.
        login(response)
    }

    override suspend fun createUser(spec: UserCreationSpec): UserSummary {
        Logger.debug("createUser, spec=$spec")
        // Runs the whole sequence on the IO dispatcher. The steps must stay in this order: login
        // needs the created account, and refreshUser needs the token that holds the api key.
        return withContext(Dispatchers.IO) {
            // Designate registration state PENDING if either is_enterprise is true,
            // or sponsor is valid, otherwise MARKETPLACE.
            val initialRegistrationState = if (spec.enterprise) {
                UserRegistrationState.PENDING
            } else if (spec.sponsor.isNullOrBlank()) {
                UserRegistrationState.MARKETPLACE
            } else {
                UserRegistrationState.PENDING
            }
            val responseBody = credentialsService.createUser(
                CreateUserApiBody(
                    spec.firstName,
                    spec.middleName,
                    spec.lastName,
                    email = spec.email,
                    password = spec.password,
                    source = spec.source,
                    agreementsAccepted = spec.agreementsAccepted,
                )
            )
            val userId = responseBody.id

            // Stores a token holding only the new id, the chosen registration state and the
            // sponsor, before any api key exists.
            val token = prefs.refreshUserToken(UserToken(
                id = userId,
                registrationState = initialRegistrationState,
                sponsor = spec.sponsor,
            ), UserActivityType.TOKEN_CHANGE)
            // Lets a cancellation of the caller stop the sequence between network steps.
            yield()

            val loginBody = credentialsService.login(KeyRequestApiBody(spec.email, spec.password))
            // Adds the api key to the token from the previous step; if that step returned null,
            // null is passed on.
            prefs.refreshUserToken(token?.copy(
                apiKey = loginBody.apiKey
            ), UserActivityType.TOKEN_CHANGE)
            yield()

            val us = userRepo.refreshUser()

            Logger.debug("sending user info to analytics tracker")
            us
        }
    }

    override fun recordActivity(type: UserActivityType) {
        // Emits first, then makes sure a user refresh is running.
        activityFlow.emit(type)
        scheduleUpdatingUserId()
    }

    private fun scheduleUpdatingUserId() {
        // Locking on activityFlow makes the check and the launch one step, so concurrent calls
        // start at most one refresh while one is active; a finished or never-started job is
        // replaced.
        synchronized(activityFlow) {
            val job = updateUserIdJob
            if (job == null || !job.isActive) {
                updateUserIdJob?.cancel()
                updateUserIdJob = launch { userRepo.refreshUser() }
            }
        }
    }

    /**
     * An exception from the request or from buildPasswordStrength falls back to localEvaluator,
     * and that fallback result is not cached.
     */
    private suspend fun fetchPasswordEvaluation(pw: String): PasswordEvaluation = try {
        withContext(Dispatchers.IO) {
            val response = credentialsService.passwordStrength(PasswordStrengthQueryApiBody(pw))
            buildPasswordStrength(pw, response).also {
                passwordCache.put(it.password, it)
            }
        }
    } catch (t: Exception) {
        Logger.error("Error getting password eval: ${t.summary()}")
        localEvaluator.evaluate(pw)
    }


    override suspend fun evaluatePassword(pw: String): PasswordEvaluation {
        // maxEval holds the configured minimum password length.
        val maxEval = application.resources.getInteger(R.integer.minimum_password_length)
        // Example with a minimum length of 8: "" or eight spaces get strength 0.0 because the
        // blank check comes first, "abc1" gets 2.0, and both are unacceptable; "abcdefgh" goes to
        // the cache or the server.
        return when {
            pw.isBlank() -> PasswordEvaluation(
                password = pw,
                strength = 0.0,
                maxStrength = 15.0,
                color = levelColors[PasswordStrengthLevel.WEAK] ?: error("missing password color"),
                acceptable = false,
                criticism = R.string.error_password_too_short,
                feedback = listOf(application.getString(R.string.error_password_too_short))
            )
            pw.length in 1 until maxEval -> {
                PasswordEvaluation(
                    password = pw,
                    strength = 2.0,
                    maxStrength = 15.0,
                    color = levelColors[PasswordStrengthLevel.WEAK] ?: error("missing password color"),
                    acceptable = false,
                    criticism = R.string.error_password_too_short,
                    feedback = listOf(application.getString(R.string.error_password_too_short))
                )
            }
            else -> {
                // A cache hit skips the network; on a miss the fetch stores a successful remote
                // result for next time.
                passwordCache.get(pw) ?: fetchPasswordEvaluation(pw)
            }
        }
    }

    /**
     * Gets a new api key. This request goes through a mutex to prevent multiple concurrent attempts
     * to log in. If this flow is called with [failedKey] != the current entry in [prefs], it
     * assumes that we are coming out of a lock, i.e. another coroutine has already changed the key.
     */
    override suspend fun refreshUserToken(failedKey: String?): UserToken? {
        Logger.debug("Attempting api key refresh, has old key=${failedKey != null}, thread=${Thread.currentThread().name}")
        refreshMutex.withLock {
            DiagnosticsReporter.instance.logBreadcrumb("refreshLogin: currentToken=${prefs.getUserToken()} hasFailedKey=${failedKey != null}")
            Logger.debug("In refresh mutex, repo=${this@CredentialsRepoImpl}")
            // Both checks throw IllegalStateException from inside the lock, and withLock still
            // releases it.
            check(prefs.getUserToken() != null) { "Not currently logged in, cannot refresh api key"}
            val credentials = checkNotNull(getStoredCredentials()) { "Password or email not available, unable to refresh api key" }
            // Example: two callers fail with key K; the first logs in and stores K2; the second
            // then sees K2 != K, skips the login and just returns the stored token. A null
            // failedKey always forces a login.
            if (failedKey == null || failedKey == prefs.getUserToken()?.apiKey) {
                val refreshedApiKeyResponse = runService {
                    credentialsService.login(KeyRequestApiBody(credentials.userName, credentials.password))
                }
                Logger.debug("Got new api-key: $refreshedApiKeyResponse")

                prefs.getUserToken()?.let {
                    // The new key must belong to the stored user; a different id throws instead of
                    // putting another account's key in the token.
                    if (refreshedApiKeyResponse.userId != it.id)  { error("User ID mismatch on api key refresh") }
                    prefs.refreshUserToken(it.copy(apiKey = refreshedApiKeyResponse.apiKey, timeToLive = refreshedApiKeyResponse.apiKeyTtl), UserActivityType.TOKEN_CHANGE)
                }
            } else {
                // either the api key has already been refreshed, or a logout operation has occurred,
                // either way this "refresh" should be ignored so that an invalid api key is not
                // discovered later.
            }
            DiagnosticsReporter.instance.logBreadcrumb("refreshLogin: refreshed token=${prefs.getUserToken()}")
            // Returns whatever token is stored once the lock work ends, which may be null if it
            // was cleared meanwhile.
            return prefs.getUserToken()
        }
    }

    override suspend fun logout() {
        try {
            // The key is captured before the token is cleared, so the backend logout can still
            // name it.
            val oldKey = prefs.getUserToken()?.apiKey
            // Local state is cleared first, so the session ends even if the backend call fails.
            prefs.refreshUserToken(null, UserActivityType.TOKEN_CHANGE)
            prefs.setDeviceId(null)
            if (oldKey != null) {
                // Backend failures are only logged and do not stop the repositories from being
                // cleared.
                try {
                    withContext(Dispatchers.IO) { credentialsService.logout(oldKey) }
                } catch (t: Throwable) {
                    Logger.error("Error sending logout to backend: ${t.summary()}")
                }
            }
            // Runs only after the local token and device id are cleared.
            RepoRegistry.clearAll()
        } catch (e: CancellationException) {
            // cancellation ends the logout without an error
        } catch (t: Throwable) {
            // Other failures are logged and rethrown to the caller.
            Logger.error("Error performing logout: ${t.summary()}")
            throw t
        }
    }

    override suspend fun verifyMultiFactorAuthentication(jwt: String?, verificationCode: String
    ): String? {
        // Returns null on success and a message when the code was rejected.
        return try {
            withContext(Dispatchers.IO) {
                val verifyMultiFactorAuthentication =
                    credentialsService.verifyMultiFactorAuthentication(
                        MultiFactorAuthenticationVerificationBody( jwt ?: "", verificationCode )
                    )
                // A successful verification response goes through the same login step as a
                // password login.
                login(verifyMultiFactorAuthentication)
                // if no exception, returning null indicates a successfully logged in user now
                return@withContext null
            }
        } catch (e: HttpException) {
            Logger.error("HttpException: ${e.code()} ${e.message()}")
            // these error codes indicate you've entered the wrong code, so we'd want to return a error message to show the user
            val willReturnError = e.code() in listOf(
                HttpURLConnection.HTTP_BAD_REQUEST,
                HttpURLConnection.HTTP_FORBIDDEN,
            )
            if (willReturnError) {
                return "Invalid or incorrect token"
            } else {
                throw e
            }
        }
    }

    override suspend fun resendMultiFactorAuthenticationVerificationCode(jwt: String?): String?{
        val response = runService {
            credentialsService.resendMultiFactorAuthentication(
                // if null use empty string
                MultiFactorAuthenticationResendBody(jwt.orEmpty())
            )
        }

        // Returns the server's message, which may be null.
        return response.message
    }

    /**
     * Applies [updater] to the stored user token and returns the refreshed UserSummary if it
     * belongs to the resulting token, otherwise null.
     */
    override suspend fun updateToken(updater: (UserToken?) -> UserToken?): UserSummary? {
        // Example: an updater of { it?.copy(apiKey = k) } rewrites only the key; if the refreshed
        // summary's userId differs from the stored token's, the caller gets null.
        val currentToken = prefs.getUserToken()
        val token = prefs.refreshUserToken(updater(currentToken), UserActivityType.TOKEN_CHANGE)
        Logger.debug("Mutate user token: before=$currentToken, after=$token")
        val us = userRepo.refreshUser()
        return if (isSameUser(us, token)) us else null
    }


    private suspend fun getTimeoutSpec(token: UserToken): CredentialsTimeoutSpec? {
        // A token with a time to live takes priority. Its value is multiplied by 1000, so 900
        // becomes 900000, and the other two times are read from resources or default to 60000 and
        // 30000.
        token.timeToLive?.let {
            val warningTime = it * 1000L
            val finalWarning =
                application.resources.getTimeAsLabeledOrNull(R.string.forced_app_exit_delay) ?: 60000L
            val checkPeriod =
                application.resources.getTimeAsLabeledOrNull(R.string.user_token_refresh_period) ?: 30000L
            return CredentialsTimeoutSpec(warningTime, finalWarning, checkPeriod)
        }

        // Without a time to live, the business rules decide, but only when the current user
        // matches the token; otherwise null is returned and the token manager uses the default
        // spec.
        val us = userRepo.getCurrentUser()?.takeIf { it.userId == token.userId }
        return us?.let { businessRules.getSessionTimeouts(it) }
    }

    /**
     * Invoked by a successful login response. This method is responsible for establishing the userToken
     */
    private suspend fun login(response: KeyApiResp) {

        // When the response has no userId, no token is stored here and initialToken stays null.
        val initialToken = response.userId?.let {
            checkNotNull(prefs.refreshUserToken(UserToken(
                id = it,
                apiKey = response.apiKey,
                timeToLive = response.apiKeyTtl,
            ), UserActivityType.TOKEN_CHANGE))
        }

        // After obtaining an api key, get the user summary
        try {
            val us = userRepo.refreshUser()
            Logger.debug("Have initial user summary after getting api key: $us")

            // The registration state comes from the freshly loaded summary; this second store
            // passes null as the activity type.
            val updatedToken = initialToken?.copy(registrationState = us.resolveRegistrationState())
            prefs.refreshUserToken(updatedToken, null)
            Logger.debug("Login complete, send tracking event")
        } catch (e: NotLoggedInException) {
            // the user still has to complete multi-factor authentication
            val multiFactorAuthenticationData = response.multiFactorAuthenticationData ?: throw e
            throw MultiFactorAuthenticationVerificationNeededException(
                userId = multiFactorAuthenticationData.token,
                smsLastFourPhoneDigits = multiFactorAuthenticationData.smsPhoneNumberLastFourDigits,
                message = multiFactorAuthenticationData.message
            )
        }
    }

}
