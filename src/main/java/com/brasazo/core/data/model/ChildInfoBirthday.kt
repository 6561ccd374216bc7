/*
 * Gives a child's birthday as a threeten LocalDate, null when unset.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.user.ChildInfo
import org.threeten.bp.LocalDate
import unnamed.toLocalDate

val ChildInfo.birthdayCompat: LocalDate?
    get() = birthday?.toLocalDate()
