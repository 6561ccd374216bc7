/*
 * Adds no state over ResolvedNeworkError, so it can be told apart only by its type.
 */
package com.brasazo.core.data.model.errors

class RetryableNetworkExeption(
    message: String,
    cause: Throwable,
) : ResolvedNeworkError(message, cause)
