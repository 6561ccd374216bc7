/*
 * Bank account holder types, each mapped to the string used by the API.
 */
package com.brasazo.core.data.repos.payment.model

enum class BankAccountType(val apiValue: String) {
    INDIVIDUAL("individual"),
    COMPANY("company");

    companion object {
        /**
         * Matches apiValue ignoring case, so "Company" gives COMPANY; null input or no match gives
         * null.
         */
        fun fromApiValue(value: String?): BankAccountType? =
            value?.let { BankAccountType.values().find { it.apiValue.equals(value, true) } }
    }
}
