package com.brasazo.joint.utility.extensions

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Launch a coroutine with a delay before the lambda/handler fires, and handle [CancellationException]
 * from a delay() (cancelled while in delay())
 */
fun CoroutineScope.launchDelayed(
    delayTime: Long,
    context: CoroutineContext = EmptyCoroutineContext,
    handler: suspend CoroutineScope.() -> Unit
): Job =
    launch(context) {
        try {
            // Cancellation during the wait ends the coroutine without running the handler.
            delay(delayTime)
        } catch (e: CancellationException) {
            return@launch
        }
        // Cancellation inside the handler is swallowed; other exceptions still reach the scope.
        try {
            handler.invoke(this)
        } catch (e: CancellationException) {
            // noop
        }
    }

/**
 * Launch a coroutine that is automatically wrapped in a try block and [CancellationException]
 * explicitly ignored.
 */
@Suppress("TooGenericExceptionCaught")
fun CoroutineScope.launchIgnoringCancellation(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    errorHandler: (suspend CoroutineScope.(Throwable) -> Unit)? = null,
    block: suspend CoroutineScope.() -> Unit
): Job =
    launch(context, start) {
        // Cancellation is caught first, so the error handler never receives it.
        try {
            block(this)
        } catch (e: CancellationException) {
            // ignored
        } catch (e: Throwable) {
            // Without a handler the failure is rethrown and reaches the scope as usual.
            if (errorHandler == null) throw e
            errorHandler(this, e)
        }
    }
