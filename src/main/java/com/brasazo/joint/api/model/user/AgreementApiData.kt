/*
 * Serializable record of one agreement's name, version and whether it was accepted.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.Serializable

@Serializable data class AgreementApiData(
  val name: String,
  val version: Int,
  val accepted: Boolean
)
