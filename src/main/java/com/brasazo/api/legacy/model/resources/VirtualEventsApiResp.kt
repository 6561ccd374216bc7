/*
 * Decodes a payload whose virtual_events key holds a list of VirtualEventItemApiResp items.
 */
package com.brasazo.api.legacy.model.resources

import com.brasazo.joint.api.model.resources.VirtualEventItemApiResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VirtualEventsApiResp(
    @SerialName("virtual_events") val virtualEvents: List<VirtualEventItemApiResp>,
)
