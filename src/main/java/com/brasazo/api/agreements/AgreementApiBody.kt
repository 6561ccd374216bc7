/*
 * Wraps a list of agreement entries into one serializable request body.
 */
package com.brasazo.api.agreements

import com.brasazo.joint.api.model.user.AgreementApiData
import kotlinx.serialization.Serializable

@Serializable data class AgreementApiBody(
  val agreements: List<AgreementApiData>
)
