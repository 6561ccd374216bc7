/*
 * Suspending extension that passes a result-set transform unchanged to applyResultsUpdate and
 * waits on it.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.utility.async.TypedResultSet

suspend fun PharmacyViewModel.loadUpdate(loadUpdate: suspend (TypedResultSet) -> TypedResultSet) {
    applyResultsUpdate(loadUpdate)
}
