/*
 * Receives the API-key injection script's result and logs an error unless the script returned the
 * JSON-quoted string OK; callers share one instance.
 */
package com.brasazo.core.web

import android.webkit.ValueCallback

import unnamed.Logger2

internal class ApiKeyInjectionCallback : ValueCallback<String> {
    companion object {
        val instance = ApiKeyInjectionCallback()
    }

    override fun onReceiveValue(value: String?) {
        if (value != "\"OK\"") { // value from javascript is a quoted string
            Logger2.error("Error injecting api key into javascript, err=$value")
        }
    }
}
