package com.brasazo.core.data.model.errors

/**
 * Login needs a code before it completes: [userId] is the pending token to verify with,
 * [maskedPhoneNumber] the last four digits of the phone the code went to. The login response names
 * no e-mail, so [maskedEmail] stays null unless a caller has one.
 */
class MultiFactorAuthenticationVerificationNeededException(
    val userId: String?,
    smsLastFourPhoneDigits: String?,
    message: String?,
    val maskedEmail: String? = null
) : Exception(message) {
    val maskedPhoneNumber: String? = smsLastFourPhoneDigits
}
