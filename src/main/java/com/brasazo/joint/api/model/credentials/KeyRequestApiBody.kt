package com.brasazo.joint.api.model.credentials

import kotlinx.serialization.Serializable

/**
 * Log-in credentials exchanged for an api key.
 */
@Serializable
data class KeyRequestApiBody(val email: String, val password: String)
