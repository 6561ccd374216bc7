/*
 * Lets an implementer run a navigation handler; by default it runs immediately.
 */
package com.brasazo.core.navigation

interface NavHandlerOwner {
    fun setNavHandler(navHandler: () -> Unit) = navHandler.invoke()
}
