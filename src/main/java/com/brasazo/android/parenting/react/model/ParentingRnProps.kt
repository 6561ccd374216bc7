/*
 * Bundles the parameters for a React Native parenting screen and flattens them into an Android
 * Bundle, with a prepared default instance for callers that need one.
 */
package com.brasazo.android.parenting.react.model

import android.os.Bundle

data class ParentingRnProps(
    val apiKey: String,
    val parentingJwt: String,
    val encodedId: String,
    val tab: ParentingTab,
    val screen: String? = null,
    val urlParameters: String? = null,
    val developmentMode: Boolean,
    val mavenServer: String,
    val uiTheme: UiTheme
) {

    /**
     * Some keys differ from the property names (parentingJwt becomes "jwt", encodedId becomes
     * "encodedID"), and the tab and theme are stored as their value strings.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("apiKey", apiKey)
        bundle.putString("jwt", parentingJwt)
        bundle.putString("encodedID", encodedId)
        bundle.putString("tab", tab.value)
        // A null screen or urlParameters is left out of the bundle rather than stored under its
        // key.
        screen?.let { bundle.putString("screen", it) }
        urlParameters?.let { bundle.putString("urlParameters", it) }
        bundle.putBoolean("developmentMode", developmentMode)
        bundle.putString("mavenServer", mavenServer)
        bundle.putString("uiTheme", uiTheme.value)
        return bundle
    }

    companion object {
        val DEFAULT = ParentingRnProps(
            apiKey = "my-api-key-123456",
            parentingJwt = "my-web-token-789",
            encodedId = "my-encoded-id-1234",
            tab = ParentingTab.HOME,
            screen = null,
            urlParameters = null,
            developmentMode = false,
            mavenServer = "https://www.qa2.server.example",
            uiTheme = UiTheme.LIGHT
        )
    }
}
