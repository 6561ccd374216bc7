/*
 * Models a dashboard's postpartum header card for kotlinx.serialization.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import du.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * image, months, title and body have no defaults, so input must supply them; the type field
 * defaults to the class serial name.
 */
@Serializable
@SerialName("postpartum-header")
data class PostpartumHeaderBlockApiResp(
    @SerialName("type")
    override val serialName: String = "postpartum-header",
    val id: Long? = null,
    @SerialName("card_id")
    val cardId: String? = null,
    val uuid: String? = null,
    val image: String?,
    val months: Int,
    val title: String,
    val body: String
) : DashboardItem
