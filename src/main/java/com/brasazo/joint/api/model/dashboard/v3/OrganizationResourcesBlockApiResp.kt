/*
 * Models a dashboard block that lists organization resource cards for kotlinx.serialization; its
 * "type" field defaults to the same string as the class's serial name.
 */
package com.brasazo.joint.api.model.dashboard.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only cardId and uuid may be missing from input, defaulting to null.
 */
@Serializable
@SerialName("organization-resources")
public data class OrganizationResourcesBlockApiResp(
  @SerialName("type") public override val serialName: String = "organization-resources",
  @SerialName("card_id") public val cardId: String? = null,
  public val uuid: String? = null,
  public val title: String,
  public val icon: String,
  public val resources: List<OrganizationResourceCardApiResp>,
) : DashboardV3Marker
