/*
 * Holds one confirmation option, with its id and text, as a serializable response.
 */
package com.brasazo.joint.api.model.dashboard

import kotlinx.serialization.Serializable

/**
 * A missing type decodes to its default, and an explicit null stays null.
 */
@Serializable
data class ConfirmationOptionApiResp(
    val type: String? = "confirmation-option",
    val id: Long,
    val text: String

)
