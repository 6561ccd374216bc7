package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.DraftMessage
import java.util.Comparator

/**
 * Compares drafts in descending order of their timestamp.
 */
internal class DraftRecencyComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped for newest-first order; non-DraftMessage elements throw
     * ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues((o2 as DraftMessage).timestamp, (o1 as DraftMessage).timestamp)
}
