/*
 * A function object that returns true only when the given set of draft ids is empty.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftMessageId

internal object EmptySetPredicate : (Set<DraftMessageId>) -> Boolean {
    fun isEmptySet(set: Set<DraftMessageId>) =
        set.isEmpty()

    override fun invoke(set: Set<DraftMessageId>): Boolean = isEmptySet(set)
}
