/*
 * Calls withEmpty with UserPersonalDetails as its only class and returns the resulting set.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.utility.async.TypedResultSet

fun TypedResultSet.refreshEmpty() = withEmpty(
    UserPersonalDetails::class,
)
