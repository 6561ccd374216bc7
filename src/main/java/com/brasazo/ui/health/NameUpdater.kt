/*
 * Returns a copy of the child with the name replaced, where null clears it.
 */
package com.brasazo.ui.health

import com.brasazo.joint.model.user.ChildInfo

internal class NameUpdater : (ChildInfo, String?) -> ChildInfo {
    override fun invoke(child: ChildInfo, name: String?) =
        child.copy(name = name)
}
