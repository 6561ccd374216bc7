/*
 * Builds the navigation target for the release notes screen: a generic web view that loads a URL
 * from a string resource, titled from resources, with no bottom tab and a cancel toolbar action.
 */
package com.brasazo.core.ui.misc

import android.content.Context
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.utility.extensions.parseUri

object ReleaseNotesNav {

	// Returns null when no release notes URL is configured
	fun releaseNotesRoute(context: Context): NavVector? {
		// isNullOrBlank also treats a whitespace-only value as absent, so no route is built for
		// it.
		if (!context.getString(R.string.url_release_notes).isNullOrBlank()) {
			return NavVector.GenericWebView(
				url = context.getString(R.string.url_release_notes).parseUri(),
				spec = ActivityDecorationSpec(
					title = context.getString(R.string.title_release_notes),
					bottomTabFunction = BottomTabFunction.NONE,
					toolBarNavState = ToolBarNavState.CANCEL,
				),
			)
		}
		return null
	}

}
