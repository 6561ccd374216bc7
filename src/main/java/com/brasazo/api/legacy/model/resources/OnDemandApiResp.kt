/*
 * Decodes on-demand classes from the on_demand_classes key, which must be present since it has no
 * default.
 */
package com.brasazo.api.legacy.model.resources

import com.brasazo.joint.api.model.resources.ResourceItemApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OnDemandApiResp(
    @SerialName("on_demand_classes") val onDemand: List<ResourceItemApiResp>
)
