/*
 * Runnable that hands one JavaScript message to the callback's container.
 */
package com.brasazo.core.web

internal class JsMessagePoster(private val message: String, private val callback: JsInterfaceCallback) : Runnable {
    override fun run() {
        callback.container.postJsMessage(message)
    }
}
