/*
 * Holds one dashboard entry, tagged "what-maven-offers" for kotlinx.serialization, with a title
 * and its list of cards.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.DashboardV3Marker as DashboardItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * The serialName field defaults to the class tag, and id reads JSON "_id".
 */
@Serializable
@SerialName("what-maven-offers")
data class WhatMavenOffersApiResp(
    @SerialName("type")
    override val serialName: String = "what-maven-offers",
    val uuid: String?,
    @SerialName("_id")
    val id: String,
    val title: String,
    val cards: List<WhatMavenOffersCardApiResp>,
) : DashboardItem
