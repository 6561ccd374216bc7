/*
 * Lists four media kinds, each serialized by the lowercase name beside it rather than its constant
 * name.
 */
package com.brasazo.api.dashboard.block

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class MediaTypeApiResp {
    @SerialName("video") VIDEO,
    @SerialName("article") ARTICLE,
    @SerialName("course") COURSE,
    @SerialName("on_demand_class") ON_DEMAND_CLASS
}
