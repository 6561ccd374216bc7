/*
 * Spreads an array of classes as varargs into withEmpty and returns its result.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.utility.async.TypedResultSet
import kotlin.reflect.KClass

fun TypedResultSet.withEmptyTypes(types: Array<KClass<*>>): TypedResultSet = withEmpty(*types)
