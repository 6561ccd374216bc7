package com.brasazo.utility.extensions

import com.brasazo.core.api.errors.HttpServiceException
import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.joint.utility.extensions.summary
import retrofit2.HttpException

/**
 * Creates a summarized string representation of the Throwable
 */
fun Throwable.loggingSummary() = when (this) {
    is HttpServiceException -> {
        "${this.summary()}, http err=${this.getHttpErrorMessage { true }}"
    }
    is HttpException -> {
        "${this.summary()}, http err=${this.getHttpErrorMessage { true }}"
    }
    is ApiErrorException -> this.toString()
    else -> this.summary()
}
