/*
 * Holds known host names and whitelisted URIs, both read from array resources through a Context
 * receiver.
 */
package com.brasazo.core.api

import android.content.Context
import android.net.Uri
import com.brasazo.android.member.R
import com.brasazo.utility.delegates.ThreadSafeCreatorValue

object SafeUrl {
    val hosts = ThreadSafeCreatorValue<List<String>, Context> {
        resources.getStringArray(R.array.known_url_hosts).asList()
    }

    /**
     * Blank entries are dropped before Uri.parse.
     */
    val whiteListedUrls = ThreadSafeCreatorValue<List<Uri>, Context> {
        resources.getStringArray(R.array.url_explicit_white_list)
            .asList()
            .filterNot(String::isBlank)
            .map(Uri::parse)
    }
}
