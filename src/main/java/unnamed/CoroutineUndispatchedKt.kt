/*
 * Starts a suspend block with a receiver directly on the calling thread, skipping any dispatcher,
 * and routes its outcome back. The two start functions hand both an immediate result and a
 * synchronously thrown exception to a completion continuation. The two ScopeCoroutine functions
 * instead complete that scope themselves and give their caller its value, COROUTINE_SUSPENDED, or
 * a thrown failure. The file-wide suppression lets this code reach internal kotlinx.coroutines
 * members such as makeCompletingOnce and uCont.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the block in the calling thread, inside the thread context of [completion],
 * and resumes [completion] directly when the block does not suspend.
 */
internal fun <R, T> (suspend R.() -> T).startUndispatchedInContext(
    receiver: R, completion: Continuation<T>
) {
    // Lets a debug agent observe the new coroutine
    probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Installs the thread-context elements of the completion's context for the synchronous
        // part of the block; the finally restores the previous state even when the block throws.
        val oldState = updateThreadContext(context, null)
        try {
            // Runs the block up to its first suspension and returns either its result or
            // COROUTINE_SUSPENDED.
            startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // A synchronous throw goes to completion rather than to the caller, and the return keeps
        // completion from being resumed a second time below.
        completion.resumeWithException(e)
        return
    }
    // On suspension the block resumes completion itself later, so resuming here as well would
    // resume it twice.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(value as T)
    }
}

/**
 * Runs the block in the calling thread and resumes [completion] directly
 * when the block does not suspend.
 */
internal fun <R, T> (suspend R.() -> T).startUndispatched(
    receiver: R, completion: Continuation<T>
) {
    // Lets a debug agent observe the new coroutine
    probeCoroutineCreated(completion)
    val value = try {
        startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resume(value as T)
    }
}

internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(
    receiver: R, block: suspend R.() -> T
): Any? {
    // Links this coroutine to its parent job before the block runs.
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Wrapping a thrown exception lets it take the same completion path as a returned value.
        CompletedExceptionally(e, handled = false)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = makeCompletingOnce(result)
            // While children are still running, the caller suspends until they finish.
            if (state === COMPLETING_WAITING_CHILDREN) {
                COROUTINE_SUSPENDED
            } else {
                if (state is CompletedExceptionally) {
                    val exception = state.cause
                    val callerFrame = uCont
                    // With stack-trace recovery on and a caller continuation that is a stack
                    // frame, the rethrown exception gets the caller's frames added.
                    throw if (RECOVER_STACK_TRACES && callerFrame is CoroutineStackFrame) recoverStackTrace(exception, callerFrame) else exception
                }
                state.unboxState()
            }
        }
    }
}

/**
 * Like [undispatchedResult], but a timeout of this very coroutine is not rethrown;
 * only a failure of the block itself is.
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedResultWithTimeout(
    receiver: R, block: suspend R.() -> T
): Any? {
    initParentJob()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e, handled = false)
    }
    when {
        result === COROUTINE_SUSPENDED -> return COROUTINE_SUSPENDED
        else -> {
            val state = makeCompletingOnce(result)
            return when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> {

                    val exception = state.cause
                    // True only when the failure is a TimeoutCancellationException whose coroutine
                    // is this one; any other failure is rethrown just below.
                    val doubleEx = exception is TimeoutCancellationException && exception.coroutine === this
                    if (!doubleEx) {
                        val callerFrame = uCont
                        throw if (RECOVER_STACK_TRACES && callerFrame is CoroutineStackFrame) recoverStackTrace(exception, callerFrame) else exception
                    }

                    // Timed out, and the block itself threw: the block's own exception is rethrown
                    // in place of the timeout.
                    if (result is CompletedExceptionally) {
                        val callerFrame = uCont
                        throw if (RECOVER_STACK_TRACES && callerFrame is CoroutineStackFrame) {
                            recoverStackTrace(result.cause, callerFrame)
                        } else {
                            result.cause
                        }
                    }
                    // Timed out, but the block returned normally, for instance by catching the
                    // cancellation and returning 5: that 5 is returned and the timeout is not
                    // thrown.
                    result

                }
                else -> state.unboxState()
            }
        }
    }
}
