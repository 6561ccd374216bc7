/*
 * Reacts to editor actions on the library search box, consuming only IME_ACTION_GO, where the
 * tracked event carries the box's text and the adapter's item count at that moment.
 */
package com.brasazo.resources.library.v2

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.utility.extensions.hideKeyboard
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

/**
 * Handles the keyboard's Go action on the library search box: tracks the
 * search and hides the keyboard.
 */
private class SearchEditorActionListener(
	private val rootView: View,
	private val fragment: LibrarySearchTermsFragment
) : TextView.OnEditorActionListener {
	/**
	 * Returning true marks the action handled; any other actionId returns false so the system's
	 * default handling still runs.
	 */
	override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		// Every action id is logged, including ones this listener leaves unhandled.
		Logger2.e("Input action, id=$actionId")
		return if (actionId == EditorInfo.IME_ACTION_GO) {
			fragment.trackEvent(EventAttributes(EventName.LIBRARY_ACTIVE_SEARCH_RETURN_TAP).apply {
				val searchText = rootView.findViewById<TextInputEditText>(ViewIds.searchText)
				setSearchQuery(searchText.text.toString())
				setSearchResultCountForResults(fragment.adapter.itemCount)
			})
			rootView.hideKeyboard()
			true
		} else false
	}
}
