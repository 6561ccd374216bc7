package com.brasazo.resources.library.v2

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.getStringById

/**
 * Gives the click action of the search view a spoken hint for accessibility services.
 */
class SearchAccessibilityDelegate(private val rootView: View
	) : View.AccessibilityDelegate() {

	override fun onInitializeAccessibilityNodeInfo(
		host: View?,
		info: AccessibilityNodeInfo?
	) {
		// Calling super first keeps the default node info; the click action below only adds a
		// spoken label.
		super.onInitializeAccessibilityNodeInfo(host, info)
		// With a null info, no action is added.
		info?.addAction(
			AccessibilityNodeInfo.AccessibilityAction(
				AccessibilityNodeInfo.ACTION_CLICK,
				rootView.getStringById(R.string.accessibility_search_action_hint)
			)
		)
	}
}
