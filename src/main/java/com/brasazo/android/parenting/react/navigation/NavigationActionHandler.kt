package com.brasazo.android.parenting.react.navigation

/**
 * Receives the action maps that the JS side posts through ReactMessageModule.
 */
interface NavigationActionHandler {
    fun handle(map: Map<String, Any?>)
}
