/*
 * Ranks recipients by last message time, comparing the two times in swapped order.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.messaging.RecipientInfo
import org.threeten.bp.chrono.ChronoZonedDateTime

// Newest first; entries without a time go last.
internal object TimeOrderComparator : Comparator<RecipientInfo?> {
    override fun compare(d1: RecipientInfo?, d2: RecipientInfo?): Int {
        val t1: ChronoZonedDateTime<*>? = d1?.lastMessageTime
        val t2: ChronoZonedDateTime<*>? = d2?.lastMessageTime
        // A null recipient counts as having no time; with t1 at 9:00 and t2 at 10:00 the result is
        // positive, so d1 sorts after d2.
        return when {
            t1 == null && t2 == null -> 0
            t1 == null -> 1
            t2 == null -> -1
            else -> t2.compareTo(t1)
        }
    }
}
