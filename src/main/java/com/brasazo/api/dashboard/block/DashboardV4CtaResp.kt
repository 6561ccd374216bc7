/*
 * Serializable pair of link text and URL; decoding requires both fields.
 */
package com.brasazo.api.dashboard.block

import kotlinx.serialization.Serializable

@Serializable
data class DashboardV4CtaResp(val text: String, val url: String)
