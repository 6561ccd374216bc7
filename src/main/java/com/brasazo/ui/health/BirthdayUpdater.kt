/*
 * Writes a LocalDate into a copy of the child as a BirthDate, and passing null leaves the copy
 * without a birthday.
 */
package com.brasazo.ui.health

import datatypes.BirthDate
import dates.fromLocalDate
import java.time.LocalDate
import profile.ChildInfo

internal class BirthdayUpdater : (ChildInfo, LocalDate?) -> ChildInfo {
    override fun invoke(child: ChildInfo, birthday: LocalDate?) =
        child.copy(birthday = birthday?.let { BirthDate(fromLocalDate(it)) })
}
