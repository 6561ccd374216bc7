/*
 * Models an accordion embed for serialization: the class serial name "accordion" also becomes the
 * default entry_type, so both carry the same tag unless a value is passed in. Each item pairs a
 * title with a rich-text body, and the heading level is one of four enum values.
 */
package com.brasazo.api.content.node.embed

import com.brasazo.api.content.document.ContentBodyResp
import embedded.EmbeddedNodeResp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** @property items Each item pairs a title with a [ContentBodyResp] shown as its content. */
@Serializable
@SerialName("accordion")
data class EmbeddedAccordionResp(
  @SerialName("entry_type") override val serialName: String = EmbeddedAccordionResp.serializer().descriptor.serialName,
  @SerialName("id") override val embedId: String,
  @SerialName("heading_level") val headingLevel: AccordionHeadingLevel,
  val items: List<AccordionItemResp>
) : EmbeddedNodeResp {
  /**
   * JSON key rich_text maps to accordionContent, and neither field has a default, so both must be
   * present when decoding.
   */
  @Serializable
  data class AccordionItemResp(
    val title: String,
    @SerialName("rich_text") val accordionContent: ContentBodyResp
  )

  @Serializable
  enum class AccordionHeadingLevel {
    /**
     * Written as "h1" to "h4"; any other string fails decoding.
     */
    @SerialName("h1") H1,
    @SerialName("h2") H2,
    @SerialName("h3") H3,
    @SerialName("h4") H4
  }
}
