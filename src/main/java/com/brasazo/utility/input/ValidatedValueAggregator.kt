/*
 * Merges each emitted list of labeled validated inputs into one validated result: the labels key a
 * map handed to creator, validity requires every entry valid, and flagging any one entry flags the
 * whole.
 */
package com.brasazo.utility.input

import com.brasazo.joint.utility.extensions.trueOrNull
import io.reactivex.Observable

// The combined value is only created when every entry is valid.
fun <T> Observable<List<Pair<String, ValidatedValue<Any?>>>>.aggregateValidatedValue(creator: (Map<String, Any?>) -> T): Observable<ValidatedValue<T?>> {
    return this
        .map {
            // An empty list counts as valid, so creator then gets an empty map.
            val valid = it.all { p -> p.second.isValid }
            val flagged = it.any { p -> p.second.isFlagged }
            ValidatedValue(
                valid.trueOrNull()?.let { _ ->
                    val map = it.map { p -> p.first to p.second.value }.toMap()
                    creator.invoke(map)
                },
                valid,
                flagged,
                null,
            )
        }
}

/**
 * Text is stored as a String rather than the original CharSequence.
 */
fun TextValidatedValue.labeledPair(label: String): Pair<String, ValidatedValue<Any?>> {
    return label to ValidatedValue(
        text.toString(),
        isValid,
        isFlagged,
        view,
    )
}

fun DateValidatedValue.labeledPair(label: String): Pair<String, ValidatedValue<Any?>> {
    return label to ValidatedValue(
        value,
        isValid,
        isFlagged,
        view,
    )
}

fun <T> ValidatedValue<T>.labeledPair(label: String): Pair<String, ValidatedValue<Any?>> {
    return label to ValidatedValue(
        value,
        isValid,
        isFlagged,
        view,
    )
}
