/*
 * Suspendable callable that tells the container its load is complete.
 */
package com.brasazo.core.web

internal class HandleJavascriptMessageCoroutine(private val container: WebViewContainerView) {
    suspend operator fun invoke() {
        container.onLoadComplete()
    }
}
