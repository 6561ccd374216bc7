package com.brasazo.core.data.repos.messages.work

import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageState

/**
 * A message is ready to send after all the staging is complete.
 */
fun DraftMessage.isReadyToSubmit() =
    state == DraftMessageState.SUBMITTING &&
        attachments.all { it?.state?.isComplete == true }
