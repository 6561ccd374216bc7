package com.brasazo.messages.conversation

import android.os.Parcelable
import com.brasazo.core.data.model.messaging.MessageId
import kotlinx.android.parcel.Parcelize

/**
 * The saved expansion of one message row, kept by [MessageItemStateStore] under the message's id
 * string (the same string as Message.idString).
 */
@Parcelize
data class MessageItemState(val messageId: MessageId, val isExpanded: Boolean) : Parcelable {
    val key: String
        get() = messageId.toString()
}
