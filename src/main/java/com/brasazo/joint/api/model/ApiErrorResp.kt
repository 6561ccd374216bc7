package com.brasazo.joint.api.model

import kotlinx.serialization.Serializable

/**
 * Error object returned when a request fails: an optional `code`, an optional
 * human-readable `message`, and an optional `field` naming the parameter the
 * error refers to.
 */
@Serializable
data class ApiErrorResp(
    val code: String? = null,
    val message: String? = null,
    val field: String? = null
)
