/*
 * Dashboard item with a uuid and slug, serialized under the name "library-search-block"; its
 * serialName property is written as the "type" field.
 */
package com.brasazo.api.legacy.model.dashboard

import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("library-search-block")
@Serializable
data class LibrarySearchBlockApiResp(
    // Defaults to this class's serial name from its descriptor
    @SerialName("type")
    override val serialName: String = serializer().descriptor.serialName, val uuid: String, val slug: String
) : DashboardItem
