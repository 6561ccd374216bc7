/*
 * Turns HTTP failures into ApiErrorException, swapping known server messages for localized app
 * strings. Each public map method takes the request path and error message from its exception,
 * using "null" and "" when they are absent. It then passes them to mapToException, which walks an
 * ordered rule table and uses the string resource of the first rule that matches. mapThrowable
 * picks the mapper by exception type and returns any other throwable unchanged.
 */
package com.brasazo.core.api.errors

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.utility.extensions.getHttpErrorMessage
import com.brasazo.utility.extensions.getRequestPath
import retrofit2.HttpException
import retrofit2.adapter.rxjava2.HttpException as RxHttpException
import unnamed.Logger2

class ApiErrorMapper(private val application: Application) {

    data class ErrorRule(
        private val pathRegex: Regex,
        private val msgRegex: Regex
    ) {
        /**
         * Regex.matches needs the whole string to match, so "/api/v1/appointments/5" fails the
         * "/api/v1/appointments" pattern, and both the path and the message must match.
         */
        fun matches(path: String, msg: String) =
            pathRegex.matches(path) && msgRegex.matches(msg)

        /**
         * Both texts are compiled as case-insensitive regexes, so "." and "!" in messages act as
         * regex syntax, and "\\d+" stands for a numeric id in a path.
         */
        constructor(path: String, msg: String) : this(
            pathRegex = Regex(path, RegexOption.IGNORE_CASE),
            msgRegex = Regex(msg, RegexOption.IGNORE_CASE))

        override fun toString() = "ApiError(pathRegex=$pathRegex, msgRegex=$msgRegex)"
    }

    /**
     * mapOf keeps insertion order, so rules are tried top to bottom. Several rules map to the same
     * resource, such as three ways of reporting a declined card.
     */
    private val errorMessageIds = mapOf(
        ErrorRule("/api/v1/appointments",
            "Could not authorize payment!"
        ) to R.string.api_error_could_not_authorize_payment,

        ErrorRule("/api/v1/users/\\d+/payment_methods",
            "Cannot delete if appointment is pending"
        ) to R.string.api_error_cannot_delete_card_appt_pending,

        ErrorRule("/api/v1/appointments",
            "Your credit card was declined"
        ) to R.string.api_error_credit_card_declined,

        ErrorRule("/api/v1/appointments",
            "That start time is unavailable! Most likely there is a booking conflict"
        ) to R.string.api_error_start_time_unavailable,

        ErrorRule("/api/v1/referral_code_uses",
            "Good news! This code has already been applied!"
        ) to R.string.api_error_referral_code_already_used,

        ErrorRule("/api/v1/messageBody/billing",
            "Customer do not have a card on file"
        ) to R.string.api_error_no_card_on_file,

        ErrorRule("/api/v1/message/billing",
            "Customer do not have a card on file"
        ) to R.string.api_error_no_card_on_file,

        ErrorRule("/api/v1/message/billing",
            "Your card was declined"
        ) to R.string.api_error_credit_card_declined,

        ErrorRule("/api/v1/message/billing",
            "Cannot charge customer.*"
        ) to R.string.api_error_credit_card_declined,

        ErrorRule("/api/v1/users",
            "User with that email already exists"
        ) to R.string.api_error_account_already_exists,

        ErrorRule("/api/v1/referral_code_uses",
            "Referral code is invalid"
        ) to R.string.api_error_referral_code_invalid,

        ErrorRule("/api/v1/referral_code_uses",
            "Sorry, this code can only be used before your first booking"
        ) to R.string.api_error_referral_code_after_first_booking,

        ErrorRule("/api/v1/channel/\\d+/messages",
            "Not a participant"
        ) to R.string.api_error_practitioner_unable_to_receive_messages
    )

    /**
     * Returns null when no rule matches both the path and the message.
     */
    private fun findErrorResId(path: String,
                               msg: String): Int? =
        errorMessageIds.entries
            .firstOrNull { it.key.matches(path, msg) }
            ?.value

    private fun mapToException(path: String,
                               msg: String,
                               code: Int): ApiErrorException {
        Logger2.debug("Mapping API error, path=%s, msg=%s", path, msg)
        // The also block only logs the result and does not change it.
        val errorResId = findErrorResId(path, msg).also {
            Logger2.info("Found error %s", it?.toString())
        }
        // With no match, the raw server text is shown, so an empty message gives empty text.
        val text = errorResId?.let { application.getText(it) } ?: msg
        // Keeps the raw message and the resource id (null when unmatched) next to the display
        // text, so callers can tell which error it was.
        return ApiErrorException(text, path, code, errorResId, msg)
    }

    fun mapServiceException(httpException: HttpServiceException): ApiErrorException = with(httpException) {
        // The literal "null" matches no rule's path, so the result always falls back to the raw
        // message.
        val path = requestPath ?: "null"
        val msg = getHttpErrorMessage { true } ?: ""
        return@with mapToException(path, msg, code)
    }

    fun mapHttpException(httpException: HttpException): ApiErrorException = with(httpException) {
        val path = getRequestPath() ?: "null"
        val msg = getHttpErrorMessage { true } ?: ""
        return@with mapToException(path, msg, code())
    }

    fun mapRxHttpException(httpException: RxHttpException): ApiErrorException = with(httpException) {
        val path = getRequestPath() ?: "null"
        val msg = getHttpErrorMessage { true } ?: ""
        return@with mapToException(path, msg, code())
    }

    /**
     * Returns a different throwable only for the three HTTP exception types.
     */
    fun mapThrowable(t: Throwable): Throwable {
        return when (t) {
            is HttpException -> mapHttpException(t)
            is RxHttpException -> mapRxHttpException(t)
            is HttpServiceException -> mapServiceException(t)
            else -> t
        }
    }
}
