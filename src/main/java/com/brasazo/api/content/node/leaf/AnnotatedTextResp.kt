/*
 * Represents a text content node, serialized as "text", holding a string and its bold or italic
 * marks.
 */
package com.brasazo.api.content.node.leaf

import content.ContentNode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * nodeType defaults to this class's own serial name, "text", so callers need not pass it.
 */
@Serializable
@SerialName("text")
data class AnnotatedTextResp(
    @SerialName("nodeType")
    override val serialName: String = AnnotatedTextResp.serializer().descriptor.serialName,
    val value: String,
    @SerialName("marks")
    val annotations: List<TextAnnotation>
) : ContentNode {

    @Serializable
    data class TextAnnotation(
        val type: TextAnnotationType
    )

    @Serializable
    enum class TextAnnotationType {
        /**
         * Marks serialize as lowercase "bold" and "italic", not as the constant names.
         */
        @SerialName("bold")
        BOLD,

        @SerialName("italic")
        ITALIC,
    }
}
