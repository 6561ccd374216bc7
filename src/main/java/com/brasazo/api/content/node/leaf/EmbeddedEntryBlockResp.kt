/*
 * Models a block node that embeds another entry, read from JSON nested as data.target.sys.id.
 */
package com.brasazo.api.content.node.leaf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import node.ContentNode

@Serializable
@SerialName("embedded-entry-block")
data class EmbeddedEntryBlockResp(
  @SerialName("nodeType")
  override val serialName: String = "embedded-entry-block",
  val data: EmbeddedEntryData,
) : ContentNode {
  @Serializable
  data class EmbeddedEntryData(
    val target: EmbeddedEntryTarget,
  )

  @Serializable
  data class EmbeddedEntryTarget(
    @SerialName("sys")
    val reference: EmbeddedEntryReference,
  )

  @Serializable
  data class EmbeddedEntryReference(
    /**
     * Id of the content being embedded here.
     */
    val id: String,
  )
}
