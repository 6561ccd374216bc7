/*
 * Asks the repository whether a search result may be opened and, only when access is granted,
 * navigates the hosting activity to a resource view built from that result.
 */
package com.brasazo.resources.library.v2

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.brasazo.android.member.R
import com.brasazo.core.data.model.enums.KnownContentType
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.resources.ResourceContentType
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.SearchResourceItem
import com.brasazo.android.member.R.id as ViewIds

internal suspend fun LibrarySearchTermsFragment.openResourceIfAccessible(
	view: View, resource: SearchResourceItem) {
	// The query sent with the check is the search box's current text, read from the view at call
	// time rather than stored with the result.
	if (resourceRepo.checkAccess(
			query = view.findViewById<TextInputEditText>(ViewIds.searchText).text.toString(),
			requestId = resource.requestId,
			resourceId = resource.documentId
		)
	) {
		// Because activity is nullable, a detached fragment skips navigation without error; every
		// result is opened as an article with no resource index or thumbnail and index 0.
		activity?.navigateTo(NavVector.ResourceView(
			resource = ResourceItem(
				id = resource.id,
				resourceIndex = null,
				type = ResourceContentType(
					type = KnownContentType.ARTICLE.value,
					typeToDisplay = getString(R.string.resource_title_article)
				),
				title = resource.title,
				description = resource.bodyContent,
				slugValue = resource.slug,
				imageUrl = resource.imageUrl,
				thumbnailUrl = null,
				index = 0
			),
			actionId = R.id.action_librarySearchTermsFragment_to_resourceViewFragment
		))
	}
}
