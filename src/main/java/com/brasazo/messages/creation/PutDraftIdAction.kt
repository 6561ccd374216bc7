/*
 * Writes a fixed draft id into a Bundle when invoked.
 */
package com.brasazo.messages.creation

import android.os.Bundle
import com.brasazo.core.data.model.messaging.DraftMessageId

internal class PutDraftIdAction(private val newId: DraftMessageId) : (Bundle) -> Unit {
  fun putDraftId(bundle: Bundle) {
    // `with` brings the companion's `draftId` Bundle extension into scope.
    with(CreateMessageFragment) { bundle.draftId = newId }
  }

  override fun invoke(bundle: Bundle) {
    putDraftId(bundle)
  }
}
