/*
 * Adapts the fragment's displayResourceClickHandler into a (SearchResourceItem, Int) function
 * type, passing the clicked result and its position straight through.
 */
package com.brasazo.resources.library.v2

import com.brasazo.joint.model.resources.SearchResourceItem

private class DisplayResourceClickHandler2(private val fragment: LibrarySearchTermsFragment
) : (SearchResourceItem, Int) -> Unit {
	override fun invoke(resource: SearchResourceItem, position: Int) {
		fragment.displayResourceClickHandler(resource = resource, position = position)
	}
}
