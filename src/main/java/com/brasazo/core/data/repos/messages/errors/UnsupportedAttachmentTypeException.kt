/*
 * Exception whose message embeds the name of an AttachmentType that cannot be handled.
 */
package com.brasazo.core.data.repos.messages.errors

import com.brasazo.core.data.model.messaging.AttachmentType

class UnsupportedAttachmentTypeException(
    unknonType: AttachmentType
) : Exception("Unsupported exception type (${unknonType.name}")
