package com.brasazo.core.web

/**
 * The container is internal so JsMessagePoster can reach it through this callback.
 */
internal class JsInterfaceCallback(internal val container: WebViewContainerView) : (Any?) -> Unit {
    override fun invoke(message: Any?) {
        handleMessage(message)
    }

    // only string messages are handled; they are posted to the view's thread
    fun handleMessage(message: Any?) {
        val messageString = message as? String
        if (messageString != null) {
            container.post(JsMessagePoster(messageString, this))
        }
    }
}
