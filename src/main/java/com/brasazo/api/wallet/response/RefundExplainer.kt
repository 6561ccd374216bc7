/*
 * Serializable refund explanation whose title comes from JSON key "label", followed by its content
 * lines; both are required.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefundExplainer(
    @SerialName("label")
    val title: String,
    val content: List<String>,
)
