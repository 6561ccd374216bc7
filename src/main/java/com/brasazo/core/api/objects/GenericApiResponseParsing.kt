/*
 * Decodes a response body string into GenericApiResponse with the shared API JSON formatter.
 */
package com.brasazo.core.api.objects

import com.brasazo.joint.api.serialization.JsonFormatterFactory
import com.brasazo.joint.utility.extensions.summary
import unnamed.Logger

fun String.toGenericApiResponseOrNull(): GenericApiResponse? {
    return try {
        JsonFormatterFactory.apiInstance.decodeFromString(GenericApiResponse.serializer(), this)
    } catch (ex: Throwable) {
        Logger.w("Exception when deserializing, summary=${ex.summary()}")
        null
    }
}
