/*
 * Returns the first vertical in a grouping whose id equals the given id, or null when none
 * matches.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.ids.VerticalId

// TODO test me
internal class VerticalByIdFinder(
    // from constructor
    private val verticalId: VerticalId,
) : (VerticalGrouping) -> VerticalObject? {
    override fun invoke(it: VerticalGrouping) = it.verticals.find { it.id == verticalId }
}
