/*
 * Reads a child's birthday as a LocalDate, yielding null when no birthday is stored.
 */
package com.brasazo.ui.health

import dates.toLocalDate
import java.time.LocalDate
import profile.ChildInfo

internal class BirthdayAccessor : (ChildInfo) -> LocalDate? {
    override fun invoke(child: ChildInfo) = child.birthday?.let { toLocalDate(it.value) }
}
