package com.brasazo.android.module.parenting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the activity's fragments: marked dirty when a topic is followed or unfollowed, so the
 * followed-topics list reloads when it shows again.
 */
class FollowedTopicsViewModel : ViewModel() {

    private val mutableDirty = MutableLiveData(false)

    fun dirty(): LiveData<Boolean> = mutableDirty

    fun markDirty() {
        mutableDirty.value = true
    }

    fun clearDirty() {
        mutableDirty.value = false
    }
}
