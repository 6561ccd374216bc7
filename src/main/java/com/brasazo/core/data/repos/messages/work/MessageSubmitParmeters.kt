package com.brasazo.core.data.repos.messages.work

import com.brasazo.core.data.model.messaging.DraftMessageId

/**
 * Values are stored in [map] under their property names.
 */
data class MessageSubmitParmeters(
    val map: MutableMap<String, Any?> = mutableMapOf(),
) {
    /**
     * The map key is "_draftId", the property name.
     */
    @get:Suppress("PrivatePropertyName")
    private var _draftId: String by map

    var maxRetries: Int by map

    fun setDraftMessageId(id: DraftMessageId) {
        _draftId = id.toString()
    }

    /**
     * Throws if setDraftMessageId was never called or parseOrNull returns null.
     */
    val draftMessageId: DraftMessageId
        get() = DraftMessageId.parseOrNull(_draftId)!!
}
