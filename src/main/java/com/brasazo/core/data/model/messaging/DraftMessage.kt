package com.brasazo.core.data.model.messaging

import android.os.Parcelable
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.user.UserId
import com.brasazo.utility.serialization.kotlin.ZonedDateTimeSerializer
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

/**
 * Domain model holding info about a message that is NOT yet sent.
 */
@Parcelize
@Serializable
data class DraftMessage(
        val id: DraftMessageId,

        val channelId: ChannelId?,
        val userId: UserId?,
        val isMessageFromMe: Boolean,

        val state: DraftMessageState,

        @Serializable(with = ZonedDateTimeSerializer::class) val createdAt: ZonedDateTime,
        @Serializable(with = ZonedDateTimeSerializer::class) val updatedAt: ZonedDateTime? = null,
        @Serializable(with = ZonedDateTimeSerializer::class) val completedAt: ZonedDateTime? = null,
        val body: String = "",
        val attachments: List<DraftAttachment> = emptyList(),
        val error: String? = null
) : Parcelable {
    /**
     * The body under the name the message editor reads it by.
     */
    val text: String
        get() = body
    /**
     * A body of only whitespace still counts as content, since this checks for empty, not blank. A
     * draft with attachments and an empty body also has content.
     */
    val hasContent: Boolean
        get() = body.isNotEmpty() || attachments.isNotEmpty()
    /**
     * Derived only from id, so the key stays the same across copies that change state or body.
     */
    val key: String
        get() = id.toString()

}
