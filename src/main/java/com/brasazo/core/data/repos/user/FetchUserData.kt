/*
 * Builds the signed-in user's data from the stored token. The profile and health requests run at
 * the same time, their responses are converted, and the profile's feature flags are persisted. All
 * the parts are then merged into one UserData, or null is returned when no token is stored.
 */
package com.brasazo.core.data.repos.user

import com.brasazo.joint.model.feature.FeatureFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import unnamed.Logger

internal suspend fun CoroutineScope.fetchUserDataBody(userRepo: UserRepoImpl): UserRepoImpl.UserData? {
  Logger.e("Fetch user summary, hasUserToken=${userRepo.preferences.userToken != null}")
  return userRepo.preferences.userToken?.let { token ->
    val userId = token.userId
    // Both requests start before either is awaited, so they run in parallel.
    val meRespDef = async { userRepo.userService.getUserProfile(true) }
    val healthRespDef = async { userRepo.userService.getHealthInfo(userId.id) }
    val meResp = meRespDef.await()
    val userSummary = userRepo.apiConverter.toUserSummary(meResp, userRepo.preferences.getApiUrl())
    val healthProfile = userRepo.apiConverter.toHealthProfile(userId, healthRespDef.await())

    Logger.e("Storing features from web: \n|${meResp.features.map { FeatureFlag(it.key, it.value) }}".trimMargin())

    // Each key/value pair in the profile's features becomes one FeatureFlag.
    val webFlags = meResp.features.map { FeatureFlag(it.key, it.value) }
    userRepo.featureRepo.persistFeatures(webFlags, true)

    val personalDetails = userRepo.apiConverter
      .toUserDetails(userSummary, healthProfile, meResp, userRepo.metadataRepo.getStatesMap())
    UserRepoImpl.UserData(userId, userSummary, healthProfile, personalDetails)
  }
}
