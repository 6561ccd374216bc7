/*
 * Pulls status codes, error messages and request paths out of exceptions from Retrofit calls and
 * from the app's own service and API error types. getHttpErrorMessage first checks the status code
 * with a filter. For either HTTP exception type it then hands the raw error body to
 * parseErrorMessage. That function tries the structured response shape first and falls back to a
 * plain JSON map.
 */
package com.brasazo.utility.extensions

import com.brasazo.core.api.errors.HttpServiceException
import com.brasazo.core.api.objects.GenericApiResponse
import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.asMapFromJson
import com.brasazo.utility.serialization.kotlin.defaultJsonInstance
import retrofit2.HttpException
import retrofit2.adapter.rxjava2.HttpException as RxHttpException
import unnamed.Logger

// Takes the first API error message of a JSON error body, else its "message" field.
private fun parseErrorMessage(rawErrorString: String) =
    if (rawErrorString.isBlank()) {
        null
    } else {
        try {
            defaultJsonInstance.decodeFromString(GenericApiResponse.serializer(), rawErrorString)
        } catch (t: Throwable) {
            // A decoding failure is logged and then falls through to the map-based fallback below.
            Logger.error(t, "JSON parsing exception: ${t.summary()}")
            null
        }?.let {
            it.errors?.firstOrNull()?.message
        } ?: rawErrorString.asMapFromJson()?.let {
            it["message"]?.toString()
        }
    }

/**
 * With the default filter only 400 responses produce a message, and any other code returns null. A
 * caller can pass { it in 400..499 } to widen this.
 */
fun Throwable.getHttpErrorMessage(responseCodeFilter: (Int) -> Boolean = { it == 400 }): String? =
    when (this) {
        is HttpServiceException -> takeIfMatching { responseCodeFilter(it.code) }?.errorBody?.let {
            parseErrorMessage(it)
        }
        is HttpException -> this.takeIfMatching { responseCodeFilter(it.code()) }?.response()?.errorBody()?.string()?.let {
            parseErrorMessage(it)
        }
        is ApiErrorException -> takeIfMatching { responseCodeFilter(it.code) }?.errorMessages?.toString()
        else -> null
    }

fun Throwable.getHttpResponseCode(): Int? =
    when (this) {
        is HttpServiceException -> code
        is HttpException -> code()
        else -> null
    }

fun HttpException.getRequestPath() =
    response()?.raw()?.request?.url?.pathSegments?.joinToString(separator = "/", prefix = "/") ?: "null"

fun RxHttpException.getRequestPath() =
    response()?.raw()?.request?.url?.pathSegments?.joinToString(separator = "/", prefix = "/")
