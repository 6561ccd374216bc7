/*
 * Invoking it passes the ApiUserResponse straight to the repository's userResolver and returns
 * that PractitionerAccount unchanged.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.api.vo.ApiUserResponse
import com.brasazo.joint.model.user.PractitionerAccount

internal class FetchMessagesUserResolver(private val messageRepo: MessageRepoImpl) {
    suspend operator fun invoke(apiUserResponse: ApiUserResponse): PractitionerAccount =
        messageRepo.userResolver(apiUserResponse)
}
