/*
 * Chrome client for the container's web view that swallows every console message by returning true
 * and does nothing on progress updates.
 */
package com.brasazo.core.web

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

class ContainerChromeClient internal constructor() : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // console messages are consumed without being logged
        return true
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

}
