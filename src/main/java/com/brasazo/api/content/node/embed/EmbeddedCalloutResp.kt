/*
 * Models a callout embed response whose entry_type defaults to the class serial name "callout".
 */
package com.brasazo.api.content.node.embed

import com.brasazo.api.content.document.ContentBodyResp
import embedded.EmbeddedNodeResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * calloutBody defaults to null, so a payload may leave out rich_text entirely.
 */
@Serializable
@SerialName("callout")
data class EmbeddedCalloutResp(
  @SerialName("entry_type") override val serialName: String = EmbeddedCalloutResp.serializer().descriptor.serialName,
  @SerialName("id") override val embedId: String,
  @SerialName("rich_text") val calloutBody: ContentBodyResp? = null
) : EmbeddedNodeResp
