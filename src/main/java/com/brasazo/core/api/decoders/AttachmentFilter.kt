package com.brasazo.core.api.decoders

import com.brasazo.core.api.vo.Attachment2

/**
 * The list is ignored. Every input gets the configured flag.
 */
private class AttachmentFilter(val includeAttachments: Boolean) : (List<Attachment2>) -> Boolean {
    override fun invoke(it: List<Attachment2>): Boolean = includeAttachments
}
