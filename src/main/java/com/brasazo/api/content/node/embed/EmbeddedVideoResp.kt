/*
 * Models an embedded video entry read through kotlinx.serialization: a required video link, plus
 * an optional captions link and thumbnail that are null when their keys are absent.
 */
package com.brasazo.api.content.node.embed

import com.brasazo.api.content.document.ContentImageResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pt.Embedded

/**
 * The class serial name and the entry_type default share one string.
 */
@Serializable
@SerialName("embeddedVideo")
internal data class EmbeddedVideoResp(
    @SerialName("entry_type")
    override val serialName: String = "embeddedVideo",

    @SerialName("id")
    override val embedId: String,

    @SerialName("captions_link")
    val captionsUrl: String? = null,

    @SerialName("video_link")
    val videoUrl: String,

    @SerialName("thumbnail")
    val thumbnail: ContentImageResp? = null,
) : Embedded
