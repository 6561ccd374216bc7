/*
 * Models five heading levels as serializable content nodes under one sealed parent, so polymorphic
 * decoding picks the level from each subclass's serial name.
 */
package com.brasazo.api.content.node.container

import com.brasazo.api.content.node.leaf.AnnotatedTextResp
import content.ContentNode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class HeadingResp : ContentNode {

    /**
     * Serialized under the key "nodeType"; its value is read from the generated serializer's
     * descriptor when an instance is built.
     */
    @SerialName("nodeType")
    override val serialName: String = serializer().descriptor.serialName

    abstract val content: List<AnnotatedTextResp>

    /**
     * For example, a polymorphic payload tagged "heading-3" decodes to Heading3Resp.
     */
    @Serializable
    @SerialName("heading-1")
    data class Heading1Resp(override val content: List<AnnotatedTextResp>) : HeadingResp()

    @Serializable
    @SerialName("heading-2")
    data class Heading2Resp(override val content: List<AnnotatedTextResp>) : HeadingResp()

    @Serializable
    @SerialName("heading-3")
    data class Heading3Resp(override val content: List<AnnotatedTextResp>) : HeadingResp()

    @Serializable
    @SerialName("heading-4")
    data class Heading4Resp(override val content: List<AnnotatedTextResp>) : HeadingResp()

    @Serializable
    @SerialName("heading-5")
    data class Heading5Resp(override val content: List<AnnotatedTextResp>) : HeadingResp()
}
