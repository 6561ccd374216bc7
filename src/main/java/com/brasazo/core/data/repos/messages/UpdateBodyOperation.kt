/*
 * Replaces the draft's body through updateDraft, keeps its other fields, and returns the updated
 * draft.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId

internal suspend fun MessageCreationRepoImpl.updateBodyOperation(
  draftMessageId: DraftMessageId,
  body: String
): DraftMessage =
  updateDraft(draftMessageId) { existingDraft ->
    existingDraft.copy(body = body)
  }
