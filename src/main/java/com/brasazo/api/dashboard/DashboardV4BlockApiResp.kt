/*
 * The blocks list goes through DashboardBlockSerializer's list serializer rather than the default
 * list serializer.
 */
package com.brasazo.api.dashboard

import com.brasazo.api.dashboard.serialization.DashboardBlockSerializer
import dashboardmodel.DashboardBlock
import kotlinx.serialization.Serializable

@Serializable
data class DashboardV4BlockApiResp(
    @Serializable(with = DashboardBlockSerializer.DashboardBlockListSerializer::class)
    val blocks: List<DashboardBlock>
)
