/*
 * Decides whether a grouping type is AUTO while its grouping list is null or empty; any other type
 * yields false whatever the list holds.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.enums.VerticalGroupingType

// TODO test me
internal class AutoWithoutVerticalsCheck(
    // from constructor
    private val type: VerticalGroupingType,
) : (List<VerticalGrouping>?) -> Boolean {
    override fun invoke(list: List<VerticalGrouping>?): Boolean {
        return if (type == VerticalGroupingType.AUTO) {
            // Null and empty lists are treated alike.
            if (list == null || list.isEmpty()) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
