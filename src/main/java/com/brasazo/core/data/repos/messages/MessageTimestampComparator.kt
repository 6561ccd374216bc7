/*
 * Sorts by timestamp, earliest first; both arguments are cast, so each must be a Message.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.Message

class MessageTimestampComparator<T>() : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues(
            (a as Message).timestamp,
            (b as Message).timestamp)
}
