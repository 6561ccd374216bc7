/*
 * Parses the URL string and passes it to the fragment's asset repository, returning its nullable
 * result unchanged.
 */
package com.brasazo.core.web

import com.brasazo.utility.extensions.parseUri

class WebViewUrlResolver(
    private val fragment: BaseWebViewFragment
) {
    suspend operator fun invoke(url: String): String? {
        return fragment.assetRepo.resolveUri(url.parseUri())
    }
}
