/*
 * Maps each query parameter name to its first value.
 */
package com.brasazo.utility

import android.net.Uri

fun Uri.queryMap(): Map<String, String?> {
    return queryParameterNames.map { key -> key to getQueryParameter(key) }.toMap()
}
