/*
 * Holds MessageSubmitWorker.s state across suspensions in three object slots, one Int slot, the
 * last result and a label word. When resumed, it re-enters s with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.brasazo.data.repos.messages.work

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Compiler-generated resume continuation for a 4-variable suspend function
internal class SubmitContinuation(
    val worker: MessageSubmitWorker,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedFirst: Any? = null
    var savedSecond: Any? = null
    var savedThird: Any? = null
    var savedFourth: Int = 0
    var result: Any? = null
    var labelBits: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit and keeps the lower label bits.
        labelBits = labelBits or Int.MIN_VALUE
        return worker.s(this)
    }
}
