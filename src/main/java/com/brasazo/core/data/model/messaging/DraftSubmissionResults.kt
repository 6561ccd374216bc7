/*
 * Outcome of submitting one draft; it counts as complete only once a message is present, whatever
 * the error holds.
 */
package com.brasazo.core.data.model.messaging

import com.brasazo.core.data.model.Message

data class DraftSubmissionResults(
    val draftId: DraftMessageId,
    val message: Message? = null,
    val error: Throwable? = null
) {
    val isComplete get() = message != null
}
