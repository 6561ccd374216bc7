/*
 * Applies one attachment's upload outcome to a draft, used by AttachmentUploadResultsLambda as the
 * updateDraft function. On success the draft state is kept and the attachment takes the saved
 * asset's local URI and EXIF. On failure the draft becomes FAILED and no asset is saved. The
 * shared flag tells the caller whether to cancel the draft's work.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.repos.files.AssetInfo
import kotlin.jvm.internal.Ref

internal class AttachmentUploadResultsDraftLambda(
	private val bound: AttachmentUploadResultsLambda,
	private val doCancel: Ref.BooleanRef
) {

   	suspend operator fun invoke(draft: DraftMessage): DraftMessage {
		val updatedState = if (bound.results.isSuccess) draft.state else DraftMessageState.FAILED
		// Cancel pending work only when this upload newly fails the draft
		doCancel.element = !bound.results.isSuccess && draft.state != DraftMessageState.FAILED
		val updatedAttachments = bound.impl.updateAttachment(draft.attachments, bound.draftAttachmentId) { attachment ->
			val assetInfo: AssetInfo? = if (bound.results.isSuccess) {
				bound.impl.assetCache
						.saveAsset(bound.draftAttachmentId, bound.results.assetId, attachment.attachmentType)
			} else null
			// Keeps the attachment's current values when nothing was saved or saveAsset returned
			// null.
			val localUri = assetInfo?.localUri ?: attachment.localUri
			val exif = assetInfo?.exif ?: attachment.exif
			attachment.copy(
				localUri = localUri,
				exif = exif,
				uploadResults = bound.results
			)
		}
		val copiedDraft = draft.copy(
			state = updatedState,
			attachments = updatedAttachments
		)
		return copiedDraft
	}
}
