package com.brasazo.ui.health

import profile.ChildInfo

/**
 * Reads the value shown in the NAME field.
 */
internal class NameAccessor : (ChildInfo) -> String {
    override fun invoke(child: ChildInfo) = child.name
}
