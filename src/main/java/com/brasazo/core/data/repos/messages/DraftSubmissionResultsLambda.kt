/*
 * Turns a draft submission outcome into an updated draft. A complete submission marks it COMPLETE
 * with the current time and the sent message's id. Otherwise it is marked FAILED with an error
 * summary.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.DraftSubmissionResults
import com.brasazo.joint.utility.extensions.summary
import org.threeten.bp.ZonedDateTime

internal class DraftSubmissionResultsLambda {

	private val results: DraftSubmissionResults

   	constructor(results: DraftSubmissionResults) {
		this.results = results
	}

   	suspend operator fun invoke(draft: DraftMessage): DraftMessage {
		val result = if (results.isComplete) {
			val state = DraftMessageState.COMPLETE
			// Null when the results carry no message.
			val messageId = results.message?.id
			draft.copy(
				state = state,
				sentAt = ZonedDateTime.now(),
				messageId = messageId
			)
		} else {
			val state = DraftMessageState.FAILED
			val error = results.error
			// With no error, errorMessage becomes an empty string rather than null.
			val errorSummary = error?.summary() ?: ""
			draft.copy(
				state = state,
				errorMessage = errorSummary
			)
		}

		return result
	}
}
