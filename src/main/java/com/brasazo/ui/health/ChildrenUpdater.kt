/*
 * Replaces the children in a copy of PregnancyCounts and turns a null list into an empty one.
 */
package com.brasazo.ui.health

import profile.ChildInfo
import profile.PregnancyCounts

internal class ChildrenUpdater : (PregnancyCounts, List<ChildInfo>?) -> PregnancyCounts {
    override fun invoke(counts: PregnancyCounts, children: List<ChildInfo>?) =
        counts.copy(children = children.orEmpty())
}
