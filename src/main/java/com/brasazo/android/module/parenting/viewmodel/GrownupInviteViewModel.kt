/*
 * Exposes the kid list, an error message and an invite link as read-only LiveData for a screen to
 * observe. load fills the kid list from the inherited repository. invite gets a code from the
 * repository and turns it into a link through the bridge, setting a localized error when either
 * step returns null.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brasazo.android.module.parenting.GetUserQuery
import com.brasazo.android.member.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import com.brasazo.android.module.parenting.InviteBridge

/**
 * View model for inviting a grownup. Loads the current list of kids and creates
 * the invite link for the selected kids.
 */
class GrownupInviteViewModel(
    private val app: Application,
    var bridge: InviteBridge,
    dispatcher: CoroutineDispatcher
) : BaseParentingViewModel(app, dispatcher) {

    private val mKids = MutableLiveData<List<GetUserQuery.Kid>>()
    val kids: LiveData<List<GetUserQuery.Kid>> = mKids

    private val mError = MutableLiveData<String>()
    val error: LiveData<String> = mError
    private val mInviteLink = MutableLiveData<String>()
    val inviteLink: LiveData<String> = mInviteLink

    fun load() {
        viewModelScope.launch {
            mKids.value = repository.getKids()
        }
    }

    fun invite(kidIds: List<String>) {
        // Clears any earlier error before the request starts, so observers drop a stale message
        // while the new invite runs.
        mError.value = null

        viewModelScope.launch {
            val inviteErrorMessage = app.getString(R.string.pnp_error_invite)
            val inviteCode = repository.invite(kidIds)
            if (inviteCode == null) {
                mError.value = inviteErrorMessage
                return@launch
            }

            mInviteLink.value = bridge.createInviteLink(inviteCode)
            // A null link is still published to inviteLink, alongside the error message.
            if (mInviteLink.value == null) mError.value = inviteErrorMessage
        }
    }
}
