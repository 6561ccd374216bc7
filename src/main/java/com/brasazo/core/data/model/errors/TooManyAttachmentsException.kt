package com.brasazo.core.data.model.errors

/**
 * A draft already holds [limit] attachments.
 */
class TooManyAttachmentsException(val limit: Int) : Exception("Too many attachments, limit=$limit")
