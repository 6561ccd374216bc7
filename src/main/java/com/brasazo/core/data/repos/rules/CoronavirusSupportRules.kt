/*
 * Picks the first AUTO vertical whose name starts with coronavirus or covid, ignoring case, or
 * else a fixed name chosen by whether the current user is enterprise; no user counts as
 * non-enterprise.
 */
package com.brasazo.core.data.repos.rules

import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.enums.VerticalGroupingType

object CoronavirusSupportRules {
    suspend fun getVerticalGroupName(userRepo: UserRepo, userMetadataRepo: MavenMetadataRepo): String {
        return userMetadataRepo.getVerticalsByGrouping(VerticalGroupingType.AUTO)
            .firstOrNull { it.name.startsWith("coronavirus", true) || it.name.startsWith("covid", true) }
            ?.name
            ?: if (userRepo.getCurrentUser()?.isEnterprise == true) "ent-Coronavirus support" else "Coronavirus Support"
    }
}
