/*
 * Resolves the stored URL through the fragment first, then loads the result into that same
 * fragment.
 */
package com.brasazo.core.web

class DefaultWebAppCommandUrlLoader(
    private val url: String,
    private val fragment: BaseWebViewFragment
) {
    suspend operator fun invoke() {
        val resolvedUrl = fragment.resolveCommandUrl(url)
        fragment.loadUrl(resolvedUrl)
    }
}
