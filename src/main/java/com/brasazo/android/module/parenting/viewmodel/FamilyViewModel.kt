/*
 * Keeps a family's grown-ups and kids as observable lists filled by load from the inherited
 * repository.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brasazo.android.module.parenting.GetUserQuery
import kotlinx.coroutines.CoroutineDispatcher

class FamilyViewModel(app: Application, dispatcher: CoroutineDispatcher) : BaseParentingViewModel(app, dispatcher) {

    private val mGrownups = MutableLiveData<List<GetUserQuery.Grownup>>()
    private val mKids = MutableLiveData<List<GetUserQuery.Kid>>()

    val grownups: LiveData<List<GetUserQuery.Grownup>> = mGrownups
    val kids: LiveData<List<GetUserQuery.Kid>> = mKids

    /** Takes the grown-up out of the family; the lists change on the next [load]. */
    suspend fun removeGrownUp(grownupId: String): Boolean = repository.removeGrownup(grownupId)

    suspend fun load() {
        // Setting value needs the main thread, so load must run in a main-thread coroutine;
        // grown-ups are published before kids are fetched.
        mGrownups.value = repository.getGrownups()
        mKids.value = repository.getKids()
    }
}
