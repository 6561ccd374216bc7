package com.brasazo.resources.library.v2

import com.brasazo.joint.model.resources.SearchResourceItem

/**
 * Forwards clicks on search results to the fragment's displayResourceClickHandler.
 */
private class DisplayResourceClickHandler3(private val fragment: LibrarySearchTermsFragment
) : (SearchResourceItem, Int) -> Unit {
	/**
	 * Holds only the fragment, so it fits wherever a (SearchResourceItem, Int) function is
	 * expected.
	 */
	override fun invoke(resource: SearchResourceItem, position: Int) {
		fragment.displayResourceClickHandler(resource = resource, position = position)
	}
}
