/*
 * Error for a practitioner who cannot take messages; the detail text includes the raw id value.
 */
package com.brasazo.core.data.model.errors

import com.brasazo.joint.model.ids.PractitionerId

class MessagingNotSupportedException(
    practitioenrId: PractitionerId
) : ApplicationErrorException(
    "That practitioner is unable to receive messages",
    "Messaging is not supported id: ${practitioenrId.id}"
)
