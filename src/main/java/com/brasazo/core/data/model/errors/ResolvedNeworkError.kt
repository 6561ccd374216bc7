/*
 * Open I/O error base that keeps both a message and the underlying cause.
 */
package com.brasazo.core.data.model.errors

import java.io.IOException

open class ResolvedNeworkError(message: String, cause: Throwable) : IOException(message, cause)
