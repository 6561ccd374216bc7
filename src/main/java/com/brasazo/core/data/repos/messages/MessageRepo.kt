/*
 * Reads the member's message channels, recipients and each channel's messages, and turns a draft
 * into a sent message.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.core.data.model.Message
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.RecipientInfo
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId

interface MessageRepo {
    suspend fun getChannels(): List<ChannelStatus>

    suspend fun getChannelIdForPractitioner(practitionerId: PractitionerId): ChannelId?

    suspend fun getChannelStatus(channelId: ChannelId): ChannelStatus?

    suspend fun getRecipients(): List<RecipientInfo>

    /**
     * scope and forceRefresh are separate inputs, and both are passed on every call.
     */
    suspend fun getMessages(channelId: ChannelId, scope: Scope, forceRefresh: Boolean): List<Message>

    /**
     * MessageSubmitWorker calls this. A RetryableNetworkExeption thrown here lets the worker
     * retry, and any other throwable ends the draft with that error.
     */
    suspend fun sendDraftMessage(draftMessage: DraftMessage): Message

    suspend fun invalidate(channelId: ChannelId?)

    enum class Scope {
        RECENT,
        REFRESH_PAST;
    }
}
