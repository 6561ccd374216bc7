package com.brasazo.core.data.repos.credentials

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * A job to perform when a logout is requested.
 */
internal class SubmitLogoutJob(
  private val repo: CredentialsRepoImpl,
  private val continuation: Continuation<*>,
  private val apiKey: Ref.ObjectRef<String>
) {
  /**
   * apiKey.element is read at invocation, so the latest value in the shared reference is sent.
   */
  suspend operator fun CoroutineScope.invoke() =
    repo.obtainCredentialsService().logout(apiKey.element)

}
