package com.brasazo.android.parenting.react.navigation

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * The native module JS calls with its navigation actions ({type: ..., ...}); each is handed on as
 * a plain map.
 */
class ReactMessageModule(
    reactContext: ReactApplicationContext,
    private val actionHandler: NavigationActionHandler
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "ReactMessageModule"

    @ReactMethod
    fun postMessage(message: ReadableMap) {
        actionHandler.handle(message.toHashMap())
    }
}
