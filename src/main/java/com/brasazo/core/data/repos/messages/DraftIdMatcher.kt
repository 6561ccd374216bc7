/*
 * Checks whether a draft's id equals the id given at construction, for use as a predicate.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId

internal class DraftIdMatcher(private val draftId: DraftMessageId) : (DraftMessage) -> Boolean {
  override fun invoke(draft: DraftMessage): Boolean {
    return draft.id == draftId
  }
}
