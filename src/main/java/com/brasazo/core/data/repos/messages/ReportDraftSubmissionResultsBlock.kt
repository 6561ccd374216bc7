/*
 * After a draft is submitted, clears its sending flag, waits briefly, refreshes the draft's
 * channel, and records a send-confirmation analytics event. The event is built from both the
 * updated draft and the submission results.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftSubmissionResults
import kotlinx.coroutines.delay

private class ReportDraftSubmissionResultsBlock(
    private val impl: MessageCreationRepoImpl,
    private val results: DraftSubmissionResults,
) {
    suspend operator fun invoke(): DraftMessage {
        val draftMessage = impl.updateDraft(results.draftId) { it.copy(isSending = false) }

        // Short pause before refreshing the draft's channel
        delay(100)

        val channelId = draftMessage.channelId
        impl.messageRepo.refreshChannel(channelId)
        // Channel, attachment count and body length come from the draft that updateDraft returns,
        // while the message id comes from the results and is null when they carry no message.
        impl.analyticsTracker.trackEvent(EventAttributes(EventName.CONFIRM_SEND_MESSAGE.value).apply {
            messageId = results.message?.id?.id
            attachmentCount = draftMessage.attachments.size
            this.channelId = draftMessage.channelId?.id
            contentLength = draftMessage.body.length
        })
        return draftMessage
    }
}
