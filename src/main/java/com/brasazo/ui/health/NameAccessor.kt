/*
 * Reads a child's name as a nullable string for a text field.
 */
package com.brasazo.ui.health

import com.brasazo.joint.model.user.ChildInfo

internal class NameAccessor : (ChildInfo) -> String? {
    override fun invoke(child: ChildInfo) = child.name
}
