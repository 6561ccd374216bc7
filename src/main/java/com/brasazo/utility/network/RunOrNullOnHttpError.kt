/*
 * Runs block, turning HTTP errors whose status code is listed into null and rethrowing all others.
 */
package com.brasazo.utility.network

import retrofit2.HttpException

suspend fun <T : Any> runOrNullOnHttpError(errors: List<Int>, block: suspend () -> T?): T? {
    return try {
        block.invoke()
    } catch (e: HttpException) {
        if (errors.contains(e.code())) {
            null
        } else {
            throw e
        }
    }
}
