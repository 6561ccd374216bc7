/*
 * Lists the states of a wallet reimbursement request and parses a name to one of them, ignoring
 * case.
 */
package com.brasazo.joint.model.enums

enum class WalletReimbursementRequestState {
    PENDING,
    APPROVED,
    REIMBURSED,
    DENIED,
    FAILED,
    SUBMITTED;

    companion object {
        fun fromNameIgnoreCase(value:String?): WalletReimbursementRequestState? {
            value?.let { v ->
                values().forEach {
                    if (it.name.equals(v, ignoreCase = true)) {
                        // This returns from the whole function at the first match, so null below
                        // comes only for null or unknown input.
                        return it
                    }
                }
            }
            return null
        }
    }
}
