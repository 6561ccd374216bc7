/*
 * Wraps one status string as the only serialized field, under its Kotlin name.
 */
package com.brasazo.api.wallet.request

import kotlinx.serialization.Serializable

@Serializable
internal data class UpdatePaymentBody(
    val status: String
)
