/*
 * Posts each given terms id and version as an accepted agreement. The user is refreshed before and
 * after, and invalidateAll runs only when something was sent.
 */
package com.brasazo.core.data.repos.user

import com.brasazo.joint.api.model.user.AgreementApiData
import com.brasazo.joint.api.model.user.AgreementsApiBody
import com.brasazo.joint.model.user.TermsId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

private suspend fun UserRepoImpl.submitAgreements(body: AgreementsApiBody) {
  try {
    userService.postAgreements(body)
  } catch (e: HttpException) {
    // HTTP 404 and 405 are swallowed, so invalidateAll still runs. Any other status is rethrown.
    if(e.code() !in listOf(404, 405))
      throw e
  }
}

internal suspend fun UserRepoImpl.submitConsentedTerms(terms: List<TermsId>) = run {
    refreshUser()
    AgreementsApiBody(
        terms.map { AgreementApiData(it.id, it.version, accepted = true) }
    ).let { body ->
        // nothing is submitted or invalidated when there are no agreements
        if (body.agreements.isNotEmpty()) {
            // The network post runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                submitAgreements(body)
            }
            invalidateAll()
        }
    }
    refreshUser()
}
