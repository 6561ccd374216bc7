/*
 * Returns a copy of the child with the gender replaced, where null clears it.
 */
package com.brasazo.ui.health

import com.brasazo.joint.model.user.ChildInfo

internal class GenderUpdater : (ChildInfo, String?) -> ChildInfo {
    override fun invoke(child: ChildInfo, gender: String?) =
        child.copy(gender = gender)
}
