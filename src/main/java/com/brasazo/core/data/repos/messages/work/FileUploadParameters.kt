package com.brasazo.core.data.repos.messages.work

import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessageId

/**
 * Values are stored in [map] under their property names.
 */
data class FileUploadParameters(
    val map: MutableMap<String, Any?> = mutableMapOf(),
) {
    /**
     * Kept as a string under map key "_draftId"; set it through setDraftMessageId.
     */
    @get:Suppress("PrivatePropertyName")
    private var _draftId: String by map

    var maxRetries: Int by map

    @get:Suppress("PrivatePropertyName")
    private var _draftAttachmentId: String by map

    /**
     * Throws if no id was set or DraftMessageId.parseOrNull returns null for it.
     */
    val draftMessageId: DraftMessageId
        get() = DraftMessageId.parseOrNull(_draftId)!!

    val draftAttachmentId: DraftAttachmentId
        get() = DraftAttachmentId.fromString(_draftAttachmentId)

    fun setDraftMessageId(id: DraftMessageId) {
        _draftId = id.toString()
    }

    fun setDraftAttachmentId(id: DraftAttachmentId) {
        _draftAttachmentId = id.toString()
    }
}
