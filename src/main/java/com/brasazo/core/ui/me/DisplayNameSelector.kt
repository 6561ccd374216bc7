/*
 * A reusable function object that maps an ActiveTrack to its display name.
 */
package com.brasazo.core.ui.me

import com.brasazo.joint.model.user.ActiveTrack

internal object DisplayNameSelector : (ActiveTrack) -> String {
    override fun invoke(it: ActiveTrack) = it.displayName
}
