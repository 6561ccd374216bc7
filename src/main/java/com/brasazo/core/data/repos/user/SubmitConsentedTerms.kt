package com.brasazo.core.data.repos.user

import com.brasazo.joint.api.model.user.AgreementsApiBody
import retrofit2.HttpException

private suspend fun UserRepoImpl.submitConsentedTerms(body: AgreementsApiBody) {
  try {
    userService.postAgreements(body)
  } catch (e: HttpException) {
    // A 404 or 405 response is swallowed; other HTTP errors propagate.
    if(e.code() !in listOf(404, 405))
      throw e
  }
}
