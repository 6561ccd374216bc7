/*
 * Passes UserPersonalDetails and the throwable to withError, with the class first, and returns its
 * result.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.utility.async.TypedResultSet

fun TypedResultSet.refreshError(t: Throwable) = withError(
    UserPersonalDetails::class,
    t
)
