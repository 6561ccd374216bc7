/*
 * Models a need-based care dashboard block that decodes into a DashboardItem. It carries a title,
 * an optional call to action and a list of needs read from the JSON "needs" key. The "_id" key
 * maps to id.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This name marks this subtype among DashboardItem types in polymorphic JSON, and serialName
 * defaults to the same string under "type".
 */
@SerialName("need-based-care")
@Serializable
data class NeedBasedCareBlockApiResp(
    @SerialName("type")
    override val serialName: String = "need-based-care",
    val uuid: String?,
    @SerialName("_id")
    val id: String,
    val title: String,
    val cta: CallToActionApiResp?,
    @SerialName("needs")
    val careNeeds: List<NeedBasedCareNeedApiResp>,
) : DashboardItem
