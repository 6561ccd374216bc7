/*
 * Records one attachment's upload results on its draft. When that newly fails the draft, it
 * cancels every WorkManager job tagged with the draft id. invoke reads the shared flag only after
 * updateDraft returns, so cancellation starts after the draft update finishes.
 */
package com.brasazo.core.data.repos.messages

import androidx.work.DirectExecutor
import androidx.work.Operation
import androidx.work.WorkManager
import com.brasazo.core.data.model.messaging.AttachmentUploadResults
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessageId
import unnamed.Logger
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref

internal class AttachmentUploadResultsLambda {

	internal val impl: MessageCreationRepoImpl
	internal val draftId: DraftMessageId
	internal val results: AttachmentUploadResults
	internal val draftAttachmentId: DraftAttachmentId

   	constructor(
		impl: MessageCreationRepoImpl,
		draftId: DraftMessageId,
		results: AttachmentUploadResults,
		draftAttachmentId: DraftAttachmentId
	) {
		this.impl = impl
		this.draftId = draftId
		this.results = results
		this.draftAttachmentId = draftAttachmentId
	}

	suspend operator fun invoke() {
		val doCancel = Ref.BooleanRef()
		doCancel.element = false
		impl.updateDraft(draftId, AttachmentUploadResultsDraftLambda(this, doCancel)::invoke)
		if (doCancel.element) {
			Logger.info("Canceling draft $draftId")

			val operation = WorkManager.getInstance().cancelAllWorkByTag(draftId.toString())
			val result = operation.result
			// Wait for the cancellation to finish, suspending instead of blocking when it is still pending
			if (result.isDone) {
				try {
					result.get()
				} catch (e: ExecutionException) {
					// Throws the underlying failure, not the ExecutionException wrapper, which
					// matches how FutureResumeRunnable unwraps on the suspending path.
					throw e.cause ?: e
				}
			} else {
				// DirectExecutor runs the listener on the thread that completes the future, and
				// that listener resumes this coroutine.
				suspendCancellableCoroutine<Operation.State.SUCCESS> { continuation ->
					result.addListener(FutureResumeRunnable(continuation, result), DirectExecutor.INSTANCE)
				}
			}
		}
	}
}
