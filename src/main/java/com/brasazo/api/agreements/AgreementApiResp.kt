/*
 * Serializable payload holding pending agreements, split into separate organization and user
 * lists.
 */
package com.brasazo.api.agreements

import com.brasazo.joint.api.model.user.PendingAgreementApiResp
import kotlinx.serialization.Serializable

@Serializable data class AgreementApiResp(
  val organization: List<PendingAgreementApiResp>,
  val user: List<PendingAgreementApiResp>
)
