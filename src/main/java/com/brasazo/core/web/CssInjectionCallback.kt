/*
 * Logs an error when the CSS injection script returns anything but the JSON-quoted string OK;
 * callers share one instance.
 */
package com.brasazo.core.web

import android.webkit.ValueCallback

import unnamed.Logger2

internal class CssInjectionCallback : ValueCallback<String> {
    companion object {
        val instance = CssInjectionCallback()
    }

    override fun onReceiveValue(value: String?) {
        if (value != "\"OK\"") { // value from javascript is a quoted string
            Logger2.error("Error injecting css into javascript, err=$value")
        }
    }

}
