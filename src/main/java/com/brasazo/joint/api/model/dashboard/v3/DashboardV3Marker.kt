package com.brasazo.joint.api.model.dashboard.v3

/**
 * A dashboard block; serialName is its "type", which picks the block's serializer.
 */
interface DashboardV3Marker {
    val serialName: String
}
