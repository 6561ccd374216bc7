/*
 * Reads userId2 from dashboard content, giving null when the content itself is null.
 */
package com.brasazo.data.repos.dashboard

import com.brasazo.joint.model.user.UserId

internal object UserIdExtractor {

  fun extractUserId(content: DashboardRepoV3Impl.DashboardContent?): UserId? = content?.userId2
}
