/*
 * Models an embedded image entry read through kotlinx.serialization, carrying an id, a required
 * image and an optional caption that is null when its key is absent.
 */
package com.brasazo.api.content.node.embed

import com.brasazo.api.content.document.ContentBodyResp
import com.brasazo.api.content.document.ContentImageResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pt.Embedded

/**
 * The class serial name and the entry_type default are the same string, so both carry one value.
 */
@Serializable
@SerialName("embeddedImage")
internal data class EmbeddedImageResp(
    @SerialName("entry_type")
    override val serialName: String = "embeddedImage",

    @SerialName("id")
    override val embedId: String,

    @SerialName("image")
    val image: ContentImageResp,

    @SerialName("caption")
    val caption: ContentBodyResp? = null,
) : Embedded
