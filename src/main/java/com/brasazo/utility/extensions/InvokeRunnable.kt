/*
 * Adapts a Kotlin lambda to Runnable, invoking it on each run call.
 */
package com.brasazo.utility.extensions

class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
