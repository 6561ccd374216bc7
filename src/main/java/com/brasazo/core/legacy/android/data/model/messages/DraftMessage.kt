package com.brasazo.core.legacy.android.data.model.messages

import android.os.ParcelUuid
import android.os.Parcelable
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.user.UserId
import java.time.ZonedDateTime
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import mx.ParcelUuidSerializer
import nx.ZonedDateTimeSerializer
import pv.Attachment2
import pv.DraftState
import pv.Message

/**
 * Domain model holding info about a message that is NOT yet sent.
 */
@Parcelize
@Serializable
data class DraftMessage(
        val draftId: DraftMessageId,

        val channelId: ChannelId?,
        val userId: UserId?,
        override val isFromMe: Boolean,

        val state: DraftState,

        @Serializable(with = ZonedDateTimeSerializer::class) override val timeCreated: ZonedDateTime,
        @Serializable(with = ZonedDateTimeSerializer::class) val timeSubmitted: ZonedDateTime? = null,
        @Serializable(with = ZonedDateTimeSerializer::class) val timeCompleted: ZonedDateTime? = null,
        override val body: String = "",
        val attachments: List<DraftAttachment> = emptyList(),
        @Serializable(with = ParcelUuidSerializer::class) val submitWorkerId: ParcelUuid? = null,
        val reifiedId: MessageId? = null,
        val messageSource: MessageSource = MessageSource(MessageSource.Screen.UNKNOWN),
        val error: String? = null
) : Parcelable, Message {
    /**
     * Builds a new list on each read with the same elements, so callers never get the backing
     * attachments list itself.
     */
    override val attachmentBriefs: List<Attachment2>
        get() = attachments.map { it }
    /**
     * A body of only whitespace still counts as content, since this checks for empty, not blank. A
     * draft with attachments and an empty body also has content.
     */
    val hasContent: Boolean
        get() = body.isNotEmpty() || attachments.isNotEmpty()
    /**
     * Derived only from draftId, so the key stays the same across copies that change state,
     * reifiedId or body.
     */
    override val key: String
        get() = draftId.toString()

}
