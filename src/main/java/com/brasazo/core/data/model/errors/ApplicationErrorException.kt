package com.brasazo.core.data.model.errors

/**
 * An error the app explains to the member: [errorDetails] is the text shown, [message] the one logged.
 */
open class ApplicationErrorException(
    val errorDetails: String,
    message: String
) : Exception(message) {
    override fun getLocalizedMessage(): String = errorDetails
}
