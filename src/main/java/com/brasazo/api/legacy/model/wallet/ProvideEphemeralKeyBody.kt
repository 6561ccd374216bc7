/*
 * Serializable request body holding a single flag, serialized under the key provide_ephemeral_key.
 */
package com.brasazo.api.legacy.model.wallet

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProvideEphemeralKeyBody(
  @SerialName("provide_ephemeral_key") val provideEphemeralKey: Boolean,
)
