package com.brasazo.resources.library.v2

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.android.member.R.id as ViewIds

/**
 * Tracks the cancel tap, then clears the library search box. The query is read before clearing, and
 * the count is whatever the adapter holds at tap time.
 */
private class ClearSearchClickListener(
	private val rootView: View,
	private val fragment: LibrarySearchTermsFragment
) : View.OnClickListener {
	override fun onClick(view: View?) {
		fragment.trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_CANCEL_TAP).apply {
			val searchText = rootView.findViewById<TextInputEditText>(ViewIds.searchText)
			setSearchQuery(searchText.text.toString())
			setSearchResultCountForResults(fragment.adapter.itemCount)
		})
		rootView.findViewById<TextInputEditText>(ViewIds.searchText).setText("")
	}
}
