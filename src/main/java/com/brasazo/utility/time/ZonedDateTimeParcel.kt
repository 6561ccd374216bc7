/*
 * Wraps a ZonedDateTime in a DateTimeParcel.
 */
package com.brasazo.utility.time

import org.threeten.bp.ZonedDateTime

fun ZonedDateTime.toParcel() = DateTimeParcel(this)
