package com.brasazo.joint.api.model.dashboard.v3

/**
 * A carousel card; serialName is its "type", which picks the card's serializer.
 */
interface DashboardV3Text {
    val serialName: String
    val uuid: String?
    val selectionOptionUuid: String?
    val cardType: String
}
