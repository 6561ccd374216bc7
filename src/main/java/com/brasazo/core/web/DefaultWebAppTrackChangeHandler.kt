/*
 * Moves the user to another track: logout, track switch, then refreshes the user for the hosting
 * activity.
 */
package com.brasazo.core.web

import com.brasazo.core.ui.support.BaseDecoratedActivity

class DefaultWebAppTrackChangeHandler(
    private val newTrackId: Int,
    private val fragment: BaseWebViewFragment
) {

    suspend operator fun invoke() {
        fragment.userRepo.logout()
        fragment.userRepo.switchTrack(newTrackId)
        (fragment.activity as? BaseDecoratedActivity)?.apply {
            // This runs only when the host activity is a BaseDecoratedActivity; otherwise no
            // refresh happens.
            val freshUser = fragment.userRepo.refreshUser()
            updateUser(freshUser)
        }
    }
}
