/*
 * Kotlinx-serialization data model for one pending agreement with name, version and optional flag.
 */
package com.brasazo.api.legacy.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key display_name fills displayName; when absent it decodes as null.
 */
@Serializable
data class PendingAgreementApiResp(val name: String,
                                   @SerialName("display_name") val displayName: String? = null,
                                   val version: Int,
                                   val optional: Boolean)
