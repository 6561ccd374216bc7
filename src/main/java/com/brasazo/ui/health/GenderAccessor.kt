package com.brasazo.ui.health

import profile.ChildInfo

internal class GenderAccessor : (ChildInfo) -> String {
    /**
     * Reads the value shown in the GENDER field.
     */
    override fun invoke(child: ChildInfo) = child.gender
}
