/*
 * Decodes one module phase from JSON with kotlinx.serialization; an absent name or id becomes
 * null.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing phase_id or phase_content makes decoding throw.
 */
@Serializable
data class ModulePhaseApiResp(
  val name: String? = null,

  // Not guaranteed to be present.
  val id: String? = null,

  @SerialName("phase_id")
  val phaseId: Int,
  @SerialName("phase_content")
  val phaseContent: String,
)
