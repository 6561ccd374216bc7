/*
 * Decodes a transition entry made of two required strings, a description and a destination.
 */
package com.brasazo.joint.api.model.transitions

import kotlinx.serialization.Serializable

@Serializable
data class MyProgramsTransitionsApiResp(
    val description: String,
    val destination: String,
)
