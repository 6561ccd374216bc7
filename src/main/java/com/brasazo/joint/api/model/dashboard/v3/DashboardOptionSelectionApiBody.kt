/*
 * Serializable body holding one chosen dashboard option as a string, null by default.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
internal data class DashboardOptionSelectionApiBody(
    val selection: String? = null,
)
