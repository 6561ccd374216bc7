/*
 * One navigation entry decoded from JSON: title, label and token required, track optional.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
public data class NavItemApiResp(
    val title: String,
    val label: String,
    val token: String,
    val track: String? = null,
)
