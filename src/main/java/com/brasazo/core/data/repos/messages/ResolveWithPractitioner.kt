/*
 * Builds a Practitioner by handing the API user response, the user summary and the optional
 * practitioner summary unchanged to the repository's apiConverter.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.api.vo.ApiUserResponse
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.model.user.UserSummary

internal fun MessageRepoImpl.resolveWithPractitioner(apiUserResponse: ApiUserResponse,
                                                userSummary: UserSummary,
                                                practitionerSummary: PractitionerSummary?): Practitioner =
    apiConverter.toPractitionerAccount(
        apiUserResponse,
        userSummary,
        practitionerSummary
    )
