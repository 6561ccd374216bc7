/*
 * Pushes changed personal details in three remote updates: user record, member profile, then
 * health profile. The first two bodies are built from old and new details, logged as JSON, and
 * sent only if that JSON has no placeholder.
 */
package com.brasazo.core.data.repos.user

import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.joint.model.user.UserId
import kotlinx.serialization.json.Json
import kotlinx.serialization.encodeToString

internal suspend fun UserRepoImpl.updateUserDetails(
    oldDetails: UserPersonalDetails,
    newDetails: UserPersonalDetails,
    json: Json,
    userId: UserId
) {

    val userDetailsBody = apiConverter.toUpdateUserApiBody(oldDetails, newDetails)
    json.encodeToString(userDetailsBody).let { jsonStr ->
        logJson(jsonStr)
        if (!jsonStr.containsPlaceholder()) {
            userService.updateUser(userId.value, userDetailsBody)
        }
    }

    val memberProfileBody = apiConverter.toMemberProfileApiResp(oldDetails, newDetails)
    memberProfileBody.toString().let { str ->
        json.encodeToString(memberProfileBody).let { jsonStr ->
            logJson(jsonStr)
            dumpJson(jsonStr)
            logger("memberProfileBody=$str, json=$jsonStr")
        }
    }
    json.encodeToString(memberProfileBody).let { jsonStr ->
        logJson(jsonStr)
        if (!jsonStr.containsPlaceholder()) {
            // The placeholder check sees the body before its state is replaced by the new location
            // code, which is null when no location is set.
            userService.updateMemberProfile(
                userId.value,
                memberProfileBody.copy(state = newDetails.location?.code)
            )
        }
    }

    // Runs even when either earlier update was skipped.
    updateHealthProfileRaw { apiConverter.updateHealthProfile(it, newDetails) }
}
