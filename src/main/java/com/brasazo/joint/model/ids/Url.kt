/*
 * Wraps a URL string in a type that exposes it only through getUrl.
 */
package com.brasazo.joint.model.ids

class Url(private val url: String) {

    fun getUrl() : String {
        return url
    }

}
