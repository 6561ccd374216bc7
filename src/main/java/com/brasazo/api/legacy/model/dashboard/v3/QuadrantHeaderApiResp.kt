/*
 * Holds the quadrant-header dashboard item as kotlinx.serialization reads or writes it: a title,
 * optional body text, image URL, call to action and its quadrants.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import du.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This name is also the descriptor's serial name, so serialName defaults to "quadrant-header" and
 * is sent under the key type.
 */
@SerialName("quadrant-header")
@Serializable
data class QuadrantHeaderApiResp(
    @SerialName("type")
    override val serialName: String = QuadrantHeaderApiResp.serializer().descriptor.serialName,
    val uuid: String? = null,
    val slug: String? = null,
    val title: String,
    @SerialName("body_text")
    val bodyText: String? = null,
    val cta: CallToActionApiResp?,
    val image: String?, // Img url can be null
    val quadrants: QuadrantApiResp,
) : DashboardItem
