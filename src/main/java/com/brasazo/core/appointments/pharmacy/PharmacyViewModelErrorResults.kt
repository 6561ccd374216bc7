/*
 * Builds a set with errorsOf from one throwable and the given classes, then merges it into this
 * result set.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.utility.async.TypedResultSet
import kotlin.reflect.KClass

fun TypedResultSet.withErrorTypes(t: Throwable, types: Array<KClass<*>>): TypedResultSet =
    merge(TypedResultSet.errorsOf(t, *types))
