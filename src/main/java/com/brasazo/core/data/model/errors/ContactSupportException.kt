package com.brasazo.core.data.model.errors

/**
 * An error the member can only resolve by contacting support: [errorDetails] is the text shown,
 * [message] the one logged.
 */
class ContactSupportException(
    val errorDetails: String,
    message: String
) : Exception(message) {
    override fun getLocalizedMessage(): String = errorDetails
}
