/*
 * Predicate that ignores the attachment list and always returns includeAttachments.
 */
package com.brasazo.core.api.decoders

import com.brasazo.core.api.vo.Attachment

private class AttachmentFilter(val includeAttachments: Boolean) : (List<Attachment>) -> Boolean {
    override fun invoke(it: List<Attachment>): Boolean = includeAttachments
}
