/*
 * Reads a child's gender as a nullable string for a text field.
 */
package com.brasazo.ui.health

import com.brasazo.joint.model.user.ChildInfo

internal class GenderAccessor : (ChildInfo) -> String? {
    override fun invoke(child: ChildInfo) = child.gender
}
