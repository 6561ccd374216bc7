/*
 * Invoking it passes the ApiUserResponse to the repository's userResolver and returns its
 * PractitionerAccount, doing the same work as FetchMessagesUserResolver.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.api.vo.ApiUserResponse
import com.brasazo.joint.model.user.PractitionerAccount

internal class SendMessageUserResolver(private val messageRepo: MessageRepoImpl) {
    suspend operator fun invoke(apiUserResponse: ApiUserResponse): PractitionerAccount =
        messageRepo.userResolver(apiUserResponse)
}
