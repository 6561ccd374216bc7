package com.brasazo.parenting

import com.brasazo.android.module.parenting.api.TokenProvider
import com.brasazo.core.data.model.errors.NotLoggedInException
import com.brasazo.core.data.repos.user.UserRepo

/**
 * The parenting module's token: the member's parenting JWT from the user summary; null while no
 * member is logged in. The app hands it to ParentingDependencies.tokenProviderFactory at start-up.
 */
class ParentingTokenProvider(private val userRepo: UserRepo) : TokenProvider {
    override suspend fun getToken(): String? = try {
        userRepo.refreshUser().parentingJwt
    } catch (e: NotLoggedInException) {
        null
    }
}
