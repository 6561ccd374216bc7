package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.joint.model.ids.ChannelId

/**
 * Copy of the draft moved to the given channel and set to the editing state.
 */
internal fun DraftMessage.asEditingDraft(
    channelId: ChannelId
): DraftMessage = copy(
    channelId = channelId,
    state = DraftMessageState.EDITING
)
