package com.brasazo.profile.misc.creditcard

/**
 * The card networks a card number, an API brand value or a processor token can name; UNKNOWN when
 * none is recognised.
 */
enum class CreditCardBrand {
    VISA,
    MASTERCARD,
    AMERICAN_EXPRESS,
    DISCOVER,
    DINERS_CLUB,
    JCB,
    UNKNOWN
}
