/*
 * Extension predicates that each compare an AsyncStateful's state with one AsyncState: SYNCING
 * counts as loading and READY as success.
 */
package com.brasazo.utility.async

fun AsyncStateful.isLoading(): Boolean {
    return state == AsyncState.SYNCING
}

fun AsyncStateful.isError(): Boolean {
    return state == AsyncState.ERROR
}

fun AsyncStateful.isSuccess(): Boolean {
    return state == AsyncState.READY
}

fun AsyncStateful.isDirty(): Boolean {
    return state == AsyncState.DIRTY
}
