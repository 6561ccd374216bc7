/*
 * Keeps one cached record of the signed-in user (summary, health profile and personal details) and
 * routes profile, password, track, avatar and multi-factor calls through a remote user service.
 * Reads go through userDataCache, which loads via fetchUserData on demand. Most writes end by
 * calling logout or invalidateAll, which clears that cache and emits on invalidationSignal, so the
 * next read fetches the server's state. A background collector started at construction mirrors the
 * stored user token into userIdFlow.
 */
package com.brasazo.core.data.repos.user

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.data.model.errors.NotLoggedInException
import com.brasazo.core.data.repos.UserIdValidator
import com.brasazo.core.data.repos.images.ImageUploadRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationEnrollmentApiBody
import com.brasazo.joint.api.model.user.MultiFactorAuthenticationVerificationBody
import com.brasazo.joint.api.model.user.PartnerInviteApiBody
import com.brasazo.joint.api.model.user.UpdateUserApiBody
import com.brasazo.joint.api.serialization.JsonFormatterFactory
import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.joint.model.user.HealthProfile
import com.brasazo.joint.model.user.TermsId
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.extensions.getHttpErrorMessage
import java.net.ProtocolException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import unnamed.Logger2
import unnamed.MetadataRepo
import unnamed.UserService
import unnamed.getTimeAsLabeledOrNull

/**
 * The single cache key is Unit, so every read and write here targets the same entry for the
 * current user.
 */
internal class UserRepoImpl(
    private val serviceFactory: ApiServiceFactory,
    internal val apiConverter: ApiConverterK,
    internal val preferences: AppStorage,
    internal val metadataRepo: MetadataRepo,
    private val uploadRepo: ImageUploadRepo,
    private val application: Application,
    internal val featureRepo: FeatureRepository
) : BaseRepo(), UserRepo {

  init {
    Logger2.info("UserRepo ctor ${this}")
  }

  /**
   * Lazily reads the lifetime from a string resource and falls back to 300000 when the resource
   * yields null.
   */
  private val cacheTimeToLive by lazy {
    application.resources.getTimeAsLabeledOrNull(R.string.user_repo_cache_time_to_live)
        ?: 300000L
  }

  internal val userService by lazy {
    serviceFactory.createService(UserService::class.java, HttpChannelType.TRANSACTION)
  }

  internal data class UserData(
      val userId: UserId,
      val userSummary: UserSummary,
      val healthProfile: HealthProfile,
      val userDetails: UserPersonalDetails
  )

  /**
   * The validator is given the lifetime, a way to read a cached entry's user id, and the user id
   * of the currently stored token; fetchUserData is the loader.
   */
  private val userDataCache: ContextCacheMap<Unit, UserData, Long> = run {
    ContextCacheMap(
        UserIdValidator(
            cacheTimeToLive,
            { userData: UserData -> userData.userId },
            { preferences.getUserToken()?.userId }
        ),
        this,
        this::fetchUserData
    )
  }

  /**
   * Fed only by the init collector below, with the token's userId, or null when no token is
   * stored.
   */
  private val userIdFlow: AppointmentUpdateFlow<UserId?> = AppointmentUpdateFlow()

  /**
   * Whenever the user data is invalidated, emit a signal from this one flow
   */
  private val invalidationSignal: AppointmentUpdateFlow<Unit> = AppointmentUpdateFlow()

  init {
    // Runs for the life of the process, not of this repo. Both a normal end of collect and a
    // non-cancellation exception start a new collection; the loop ends only when the caught
    // exception is a CancellationException.
    GlobalScope.launch {
      var lastException: Throwable? = null
      // Keep restarting the collection until the coroutine gets cancelled
      while (lastException !is CancellationException) {
        try {
          Logger2.debug("starting token change collection")

          preferences.userTokenObservable
              .asFlow()
              .collect {
                Logger2.debug("User token changed: token=${it}")
                val userId = it?.userId
                Logger2.debug("UserId changed: ${userId}")
                userIdFlow.emit(userId)
              }

          Logger2.info("Collection loop exited")
        } catch (e: Exception) {
          // Catch any exception, preventing this from taking down the entire app
          Logger2.error("Exception in token change monitor flow collector, t=${e.summary()}")
          lastException = e
        }
      }
    }
  }

  /**
   * Returns true on success and false only when an HTTP error's message contains "bad
   * old_password" in any letter case; any other HTTP error is rethrown. refreshUser throws
   * NotLoggedInException when no user is cached.
   */
  override suspend fun changePassword(oldPassword: String, newPassword: String): Boolean {
    return try {
      withContext(Dispatchers.IO) {
        val user =
            refreshUser()
        userService.updateUser(
            user.userIdValue,
            UpdateUserApiBody(oldPassword = oldPassword, newPassword = newPassword)
        )
      }
      true
    } catch (e: HttpException) {
      val errorMessage = e.getHttpErrorMessage()
      if (errorMessage?.contains("bad old_password", true) == true) {
        false
      } else {
        throw e
      }
    }
  }

  override suspend fun getCurrentUser(): UserSummary? {
    Logger2.debug("getCurrentUser, repo=$this")
    val userSummary = userDataCache[Unit]?.userSummary
    Logger2.debug("getUserSummaryOrNull, returning: $userSummary")
    return userSummary
  }

  /**
   * logout clears the cache, so getCurrentUser fetches fresh data. The returned summary is the one
   * read before the switch, with only its selected track's id replaced: for trackId 7 the id
   * becomes "7". If that summary has no selected track, it stays null.
   */
  override suspend fun getUserSummaryAndSetTrackId(trackId: Int): UserSummary {
    logout()
    val userSummary = getCurrentUser()
    switchTrack(trackId)
    return userSummary?.run {
      copy(
          selectedTrack = selectedTrack?.copy(id = trackId.toString())
      )
    } ?: throw NotLoggedInException()
  }

  override suspend fun saveUserFields(fieldIds: List<TermsId>): UserSummary {

    return withContext(Dispatchers.IO) {
      submitConsentedTerms(fieldIds)
    }
  }

  /**
   * The cache is cleared after the write so the returned profile is the server's version, not the
   * locally transformed one.
   */
  override suspend fun updateProfile(mutate: ProfileTransform): HealthProfile {
    withContext(Dispatchers.IO) {
      updateHealthProfileRaw(mutate)
    }

    logout()
    return userDataCache[Unit]?.healthProfile ?: throw NotLoggedInException()
  }

  /**
   * Unlike updateProfile, this does not clear the cache; callers must invalidate it themselves to
   * see the new profile.
   */
  internal suspend fun updateHealthProfileRaw(mutate: ProfileTransform) {
    val userData: UserData = userDataCache[Unit] ?: throw NotLoggedInException()
    val existingProfile: HealthProfile = userData.healthProfile
    val newProfile = mutate(existingProfile)

    // Compare `existingProfile` and `newProfile`, only sending the profile info
    // if there's been any change to it.
    if (newProfile != existingProfile) {
      userService.updateHealthProfile(
          userData.userId.value,
          apiConverter.toHealthInfoApiResp(newProfile)
      )
    }
  }

  /**
   * `first` throws NoSuchElementException when no active track has a numeric id equal to trackId.
   * For example, trackId 12 matches a track whose id is "12".
   */
  override suspend fun switchTrack(trackId: Int) {
    // The track may be new (a transition the server just made), so the summary is fetched again.
    invalidateAll()
    val userSummary = refreshUser()
    val selectedTrack = userSummary.activeTracks.first { x ->
      x.id.toInt() == trackId
    }

    Logger2.debug("Current track: ${refreshUser().selectedTrack?.displayName}")
    Logger2.debug("Switching to track: ${selectedTrack.displayName}")

    // Store the selected track in the cached user summary
    preferences.setAccessTokenValue(trackId.toString())
    // Replaces the cached entry with a copy holding the chosen track. A track without a dashboard
    // type gets MARKETPLACE.
    userDataCache[Unit]?.userSummary?.let { cachedSummary ->
      userDataCache[Unit] = userDataCache[Unit].copy(
          userSummary = cachedSummary.copy(
              dashboardType = selectedTrack.dashboardType ?: DashboardType.MARKETPLACE,
              selectedTrack = selectedTrack
          )
      )
    }
  }

  /**
   * Every path clears the cache. On success the returned string is the service's token. An HTTP
   * 400 instead returns a user-facing error message, and other errors are rethrown.
   */
  override suspend fun enableMultiFactorAuthentication(smsNumber: String): String? {
    return try {

      val jwt = withContext(Dispatchers.IO) {

        val responseBody = MultiFactorAuthenticationEnrollmentApiBody(smsNumber)

        val response = userService.enableMultiFactorAuthentication(responseBody)
        Logger2.debug("jwt received")
        return@withContext response.token

      }

      // invalidating caches
      logout()

      jwt

    } catch (t: HttpException) {
      Logger2.error("exception: ${t.message()}")
      logout()
      when (t.code()) {
        400 -> {
          return "Invalid phone number. Please fix and try again."
        }
        else -> throw t
      }
    } catch (t: Throwable) {
      logout()
      throw t
    }
  }

  /**
   * Returns null on success and an error message for HTTP 400 or 403; other errors are rethrown.
   * The cache is cleared on every path.
   */
  override suspend fun verifyMultiFactorAuthentication(jwt: String?, verificationCode: String): String? {
    return try {
      withContext(Dispatchers.IO) {

        val body = MultiFactorAuthenticationVerificationBody(
            jwt ?: "",
            verificationCode
        )

        userService.verifyMultiFactorAuthentication(body)
      }

      // invalidating caches
      logout()

      null
    } catch (t: HttpException) {
      logout()
      when (t.code()) {
        400, 403 -> {
          "Invalid or incorrect token"
        }
        else -> throw t
      }
    } catch (t: Throwable) {
      logout()
      throw t
    }

  }

  override suspend fun logout() {
    invalidateAll()
  }

  /**
   * The finally block clears the cache whether the call succeeds or throws.
   */
  override suspend fun disableMultiFactorAuthentication(): String? {
    return try {
      withContext(Dispatchers.IO) {
        val response = userService.disableMultiFactorAuthentication()
        Logger2.debug("jwt received")
        return@withContext response.token
      }
    } finally {
      logout()
    }
  }

  /**
   * The size limit comes from an integer resource. The uploaded result is written into the user's
   * details via updateAccountSettings, which re-reads them from the server. `!!` throws if those
   * refreshed details have no image URL.
   */
  override suspend fun uploadAvatar(bitmap: Bitmap): Uri {
    val maxImageFileSizeMb =
        application.resources.getInteger(R.integer.max_user_profile_image_size)

    return uploadRepo.uploadImage(bitmap, maxImageFileSizeMb)
        .run {
          val newDetails = updateAccountSettings(SetUserImageLambda(this))
          Uri.parse(newDetails.imageUrl!!)
        }
  }

  override suspend fun resendMultiFactorAuthenticationVerificationCode() {
    userService.resendMultiFactorAuthenticationVerificationCode()
  }

  /**
   * HTTP errors are only logged here and then rethrown unchanged.
   */
  override suspend fun invitePartner(code: String): String? {
    val partnerInvite = try {
      userService.invitePartner(
          PartnerInviteApiBody(code)
      )
    } catch (e: HttpException) {
      Logger2.error(e)
      throw e
    }

    return partnerInvite.inviteLink
  }

  /**
   * An imageId of 0 is treated as no image, so no delete request is sent.
   */
  override suspend fun deleteUserImage() {
    val details = getAccountSettings()
    if (details.imageId != 0L) {
      deleteUserImageImpl(details.imageId)
    }
  }

  /**
   * Any ProtocolException whose message lacks "204" is rethrown. The cache is cleared in all cases
   * so the image fields are reloaded.
   */
  private suspend fun deleteUserImageImpl(id: Long) {
    withContext(Dispatchers.IO) {
      try {
        userService.deleteUserImage(id)
      } catch (e: ProtocolException) {
        // A "204" ProtocolException means the image was deleted
        if (e.message?.contains("204") == true) {
          Logger2.debug("Deleting image caused ProtocolException as expected, msg=${e.message}")
        } else {
          throw e
        }
      } finally {
        logout()
      }
    }
  }

  /**
   * Loader for userDataCache; the Unit key carries no information. A null result from
   * fetchUserDataBody becomes NotLoggedInException.
   */
  private suspend fun fetchUserData(key: Unit): UserData {
    return withContext(Dispatchers.IO) {
      fetchUserDataBody(this@UserRepoImpl) ?: throw NotLoggedInException()
    }
  }

  /**
   * The cache is cleared before the signal is emitted, so anything reacting to the signal and
   * reading again triggers a fresh fetch.
   */
  internal suspend fun invalidateAll() {
    Logger2.debug("Clearing UserRepo cache.")
    userDataCache.clear()
    invalidationSignal.emit(Unit)
  }

  /**
   * The user id is read first, so a logged-out user fails before any transform runs. Both the old
   * and the new details are passed to updateUserDetails. The cache is then cleared and re-read, so
   * the returned details reflect the server's state.
   */
  override suspend fun updateAccountSettings(
      mutate: UserPersonalDetailsTransform
  ): UserPersonalDetails {
    val userId = userDataCache[Unit]?.userId ?: throw NotLoggedInException()
    val userDetails = getAccountSettings()
    Logger2.debug("Existing user details: $userDetails")
    val newDetails = userDetails.mutate()
    Logger2.debug("New user details: $newDetails")

    withContext(Dispatchers.IO) {
      updateUserDetails(
          userDetails,
          newDetails,
          JsonFormatterFactory.apiInstance,
          userId
      )
    }

    invalidateAll()
    return getAccountSettings()
  }

  override suspend fun getProfile(): HealthProfile {
    return userDataCache[Unit]?.healthProfile ?: throw NotLoggedInException()
  }

  override suspend fun getAccountSettings(): UserPersonalDetails {
    return userDataCache[Unit]?.userDetails
        ?.also {
          Logger2.debug("getAccountSettings: $it")
        }
        ?: throw NotLoggedInException()
  }

  override suspend fun refreshUser(): UserSummary {
    return getCurrentUser() ?: throw NotLoggedInException()
  }

  /**
   * Read from the stored token rather than the cache; null when no token is stored.
   */
  override suspend fun getJwt(): String? = preferences.getUserToken()?.apiKey

  /**
   * Clears the cache after the base class has done its own clearing.
   */
  override suspend fun onCleared() {
    super.onCleared()
    Logger2.debug("Clearing UserRepo")
    invalidateAll()
  }
}
