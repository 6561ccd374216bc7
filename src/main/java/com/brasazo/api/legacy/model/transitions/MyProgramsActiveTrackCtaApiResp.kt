/*
 * Serializable call-to-action pairing required display text with its action.
 */
package com.brasazo.api.legacy.model.transitions

import kotlinx.serialization.Serializable

@Serializable
data class MyProgramsActiveTrackCtaApiResp(
    val action: MyProgramsActiveTrackActionApiResp,
    val text: String
)
