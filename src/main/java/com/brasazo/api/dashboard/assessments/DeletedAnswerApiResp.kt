/*
 * Serializable shape with a single required id string under the key id.
 */
package com.brasazo.api.dashboard.assessments

import kotlinx.serialization.Serializable

@Serializable
internal data class DeletedAnswerApiResp(
    val id: String
)
