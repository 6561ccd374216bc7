/*
 * Closed set of two account kinds, each carrying its lowercase label.
 */
package com.brasazo.core.data.repos.payment.model

sealed class AccountKind(val label: String) {
    object Checking : AccountKind("checking")
    object Savings : AccountKind("savings")
}
