/*
 * Tests whether the slot list holds at least minimumCount entries; a minimumCount of zero or less
 * always yields false.
 */
package com.brasazo.booking.scheduling

class HasAvailableSlotsPredicate(
    private val slots: Any,
    private val minimumCount: Int
) : (Long) -> Boolean {

    fun hasAvailableSlots(utcMillis: Long): Boolean = minimumCount > 0 && (slots as List<*>).size >= minimumCount

    override fun invoke(utcMillis: Long): Boolean = hasAvailableSlots(utcMillis)
}
