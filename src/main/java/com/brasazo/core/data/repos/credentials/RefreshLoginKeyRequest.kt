/*
 * Fetches a login key by building a KeyRequestApiBody from the user name and password in the
 * credentials and sending it through the credentials service that the repo supplies.
 */
package com.brasazo.core.data.repos.credentials

import com.brasazo.joint.api.model.credentials.KeyApiResp
import com.brasazo.joint.api.model.credentials.KeyRequestApiBody
import kotlin.coroutines.Continuation
import unnamed.UserCredentials

/**
 * Takes a [credentials] bundle and calls the key retrieval
 * service with them.
 */
internal class RefreshLoginKeyRequest(
  private val credentials: UserCredentials,
  private val repo: CredentialsRepoImpl,
  private val failedKey: String,
  private val continuation: Continuation<*>
) {
  /**
   * Suspends until requestKey finishes and returns its response unchanged; exceptions from getting
   * the service or from the request reach the caller.
   */
  suspend operator fun invoke(): KeyApiResp {
    val service = repo.obtainCredentialsService()
    val body =
      KeyRequestApiBody(credentials.userName, credentials.password)
    return service.requestKey(body)
  }
}
