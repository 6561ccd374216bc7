/*
 * Holds a user's structured program as decoded from API JSON by kotlinx.serialization, with
 * snake_case keys mapped onto the properties.
 */
package com.brasazo.joint.api.model.user

import com.brasazo.joint.api.types.ApiDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws if modules is missing; the other keys fall back to their defaults when absent,
 * so currentModuleId becomes 0 and active becomes false rather than null.
 */
@Serializable
data class StructuredProgramApiResp(
    @SerialName("current_module") val currentModuleName: String? = null,
    @SerialName("current_module_id") val currentModuleId: Int? = 0,
    val type: String? = null,
    val active: Boolean? = false,
    val modules: Map<String, ProgramModuleApiResp>,
    @SerialName("my_program_display_name") val myProgramDisplayName: String? = null,
    @SerialName("started_at") val startedAt: ApiDateTime? = null,
)
