/*
 * Predicate over HTTP status codes, shared through a single instance, that is true only for 204 No
 * Content.
 */
package com.brasazo.core.data.repos.payment

internal class NoContentStatusCheck private constructor(): (Int) -> Boolean {

    companion object {
        internal val instance = NoContentStatusCheck()
    }

    override fun invoke(statusCode: Int) = isNoContent(statusCode)
    internal fun isNoContent(statusCode: Int) = statusCode == 204
}
