/*
 * A function over a Uri that returns a regex's first match in the Uri's path, searching an empty
 * string when the path is null.
 */
package com.brasazo.core.navigation

import android.net.Uri
import unnamed.Logger

internal class PathPatternMatch(
        private val uri: Uri
) : (Regex) -> MatchResult? {

    override operator fun invoke(regex: Regex): MatchResult? {
        val result = regex.find(uri.path ?: "")
        Logger.i("testing path=${uri.path} pattern=${regex} match=${result}")
        return result
    }

}
