package com.brasazo.core.data.model.messaging

import com.brasazo.core.data.model.Message

data class MessageSubmissionResults(
    val draftId: DraftMessageId,
    val message: Message? = null,
    val error: Throwable? = null
) {
    /**
     * Nothing here ties message and error together, so both may be set.
     */
    val hasMessage get() = message != null
}
