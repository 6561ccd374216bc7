package com.brasazo.android.parenting.react

import com.brasazo.android.parenting.react.model.ParentingRnProps
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Sends a named event to JS; the pairs become the event's map, or no map when there are none.
 */
fun DeviceEventManagerModule.RCTDeviceEventEmitter.emitEvent(name: String, vararg params: Pair<String, String>) {
    val data = if (params.isEmpty()) null else Arguments.createMap().apply {
        params.forEach { (key, value) -> putString(key, value) }
    }
    emit(name, data)
}

/** Sends the full props, under the same keys as the initial bundle. */
fun DeviceEventManagerModule.RCTDeviceEventEmitter.emitProps(props: ParentingRnProps) {
    emit("props", Arguments.fromBundle(props.toBundle()))
}

/** Sends only the credentials of the props. */
fun DeviceEventManagerModule.RCTDeviceEventEmitter.emitAuth(props: ParentingRnProps) {
    emit("auth", Arguments.createMap().apply {
        putString("apiKey", props.apiKey)
        putString("jwt", props.parentingJwt)
        putString("encodedID", props.encodedId)
    })
}
