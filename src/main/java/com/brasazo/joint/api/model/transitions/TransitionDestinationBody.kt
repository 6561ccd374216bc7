/*
 * Serializes a request body that carries only a destination string, under the key destination.
 */
package com.brasazo.joint.api.model.transitions

import kotlinx.serialization.Serializable

@Serializable
data class TransitionDestinationBody(
    val destination: String,
)
