/*
 * Describes the JSON shape of a content document for kotlinx.serialization, mapping snake_case
 * keys onto Kotlin properties. Embedded items decode through a custom node-list serializer, and
 * the "type" string picks the body format.
 */
package com.brasazo.api.content.document

import contentnode.ContentNode
import contentserialization.ContentNodeListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if "id", "title" or "type" is missing. Every other key may be absent and falls
 * back to its default, such as an empty body or isSaved false.
 */
@Serializable
public data class ContentDocumentResp(
    @SerialName("id")
    public val id: Int,
    public val title: String,
    @SerialName("disclaimer")
    public val disclaimer: String? = null,
    @SerialName("medically_reviewed")
    public val medicallyReviewed: MedicallyReviewedResp? = null,
    @SerialName("hero_image")
    public val heroImage: ContentImageResp? = null,
    @SerialName("rich_text")
    public val contentBody: ContentBodyResp = ContentBodyResp(),
    @SerialName("rich_text_includes")
    @Serializable(with = ContentNodeListSerializer::class)
    public val embeddedItems: List<ContentNode>? = null,
    @SerialName("related_reads")
    public val relatedReads: List<RelatedReadResp>? = null,
    @SerialName("type")
    public val documentFormat: DocumentFormatResp,
    @SerialName("saved")
    public val isSaved: Boolean? = false
) {
    /**
     * Decoding throws on a "type" value other than the two names below.
     */
    @Serializable
    public enum class DocumentFormatResp {
        /**
         * A "type" of "html" maps here.
         */
        @SerialName("html")
        LEGACY_HTML,

        /**
         * Here "rich_text" is a "type" value. Elsewhere in the class the same string is the body's
         * key.
         */
        @SerialName("rich_text")
        CONTENTFUL
    }
}
