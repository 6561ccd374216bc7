/*
 * Plugs into React Native as a package that adds one native module, built from the given
 * NavigationActionHandler, and no view managers.
 */
package com.brasazo.android.parenting.react.navigation

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class ReactNavigationPackage(private val actionHandler: NavigationActionHandler) : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new module for the given React context, and every module shares the
        // same handler instance.
        return mutableListOf(ReactMessageModule(reactContext,actionHandler))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return mutableListOf()
    }
}
