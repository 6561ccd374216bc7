/*
 * One pending agreement entry; displayName reads the display_name key and becomes null when
 * missing.
 */
package com.brasazo.api.agreements

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class PendingAgreementApiResp(
  val name: String,
  @SerialName("display_name") val displayName: String? = null,
  val version: Int,
  val optional: Boolean
)
