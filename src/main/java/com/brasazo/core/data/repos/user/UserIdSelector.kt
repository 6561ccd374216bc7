/*
 * Maps user data to its user id, giving null for null data.
 */
package com.brasazo.core.data.repos.user

import com.brasazo.joint.model.user.UserId

internal object UserIdSelector : (UserRepoImpl.UserData?) -> UserId? {
    override fun invoke(ud: UserRepoImpl.UserData?) = ud?.userId
}
