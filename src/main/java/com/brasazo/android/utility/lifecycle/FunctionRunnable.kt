/*
 * Adapts a Kotlin function with no arguments to a Java Runnable.
 */
package com.brasazo.android.utility.lifecycle

class FunctionRunnable(private val function: () -> Unit) : Runnable {

    override fun run() {
        function()
    }

}
