/*
 * Serializable dashboard option with an id and text; type defaults to "confirmation-option" when
 * absent.
 */
package com.brasazo.api.legacy.model.dashboard

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmationOptionApiResp(
    val type: String? = "confirmation-option",
    val id: Long,
    val text: String
)
