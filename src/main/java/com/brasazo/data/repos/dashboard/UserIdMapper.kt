/*
 * Does the same lookup as UserIdExtractor: userId2 from dashboard content, or null for null
 * content.
 */
package com.brasazo.data.repos.dashboard

import com.brasazo.joint.model.user.UserId

internal object UserIdMapper {

  fun mapUserId(content: DashboardRepoV3Impl.DashboardContent?): UserId? = content?.userId2
}
