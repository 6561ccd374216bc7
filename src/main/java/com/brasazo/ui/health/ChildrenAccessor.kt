/*
 * Exposes the children list of PregnancyCounts as the value of a list field.
 */
package com.brasazo.ui.health

import profile.ChildInfo
import profile.PregnancyCounts

internal class ChildrenAccessor : (PregnancyCounts) -> List<ChildInfo> {
    override fun invoke(counts: PregnancyCounts) = counts.children
}
