/*
 * Suspend wrappers over the inherited repository to read, update and delete one kid, so callers
 * must run them from a coroutine.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import com.brasazo.android.module.parenting.GetUserQuery
import com.soywiz.klock.Date
import kotlinx.coroutines.CoroutineDispatcher

class KidViewModel(
    app: Application,
    dispatcher: CoroutineDispatcher
) : BaseParentingViewModel(app, dispatcher) {

    suspend fun getKid(kidID: String): GetUserQuery.Kid? {
        // Loads the whole kid list and returns the first match by id, or null when none matches.
        return repository.getKids().firstOrNull { it.id == kidID }
    }

    suspend fun updateKid(kidID: String, name: String, dob: Date, gender: String): Boolean {
        // The repository takes gender before dob, unlike this method.
        return repository.updateKid(kidID, name, gender, dob)
    }

    suspend fun deleteKid(kidID: String): Boolean {
        return repository.deleteKid(kidID)
    }
}
