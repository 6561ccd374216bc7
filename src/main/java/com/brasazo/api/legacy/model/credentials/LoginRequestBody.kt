/*
 * Serializes email and password as JSON keys named exactly like the properties.
 */
package com.brasazo.api.legacy.model.credentials

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginRequestBody(
  val email: String,
  val password: String,
)
