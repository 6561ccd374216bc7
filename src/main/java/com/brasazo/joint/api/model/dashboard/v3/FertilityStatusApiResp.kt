package com.brasazo.joint.api.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "status-banner", the same value the "type" field defaults to, so
 * changing one means changing the other.
 */
@Serializable
@SerialName("status-banner")
data class FertilityStatusApiResp(
  @SerialName("type") override val serialName: String = "status-banner",
  /**
   * UUID of the status banner.
   */
  val uuid: String? = null,
  /**
   * Slug of the status banner.
   */
  val slug: String? = null,
  /**
   * Headline of the status message.
   */
  val title: String,
  /**
   * Description of the current status.
   */
  val body: String,
  /**
   * Optional status indicator to apply.
   */
  val status: String? = null,
  val cta: CallToActionApiResp,
) : DashboardV3Marker
