package com.brasazo.core.android.utility.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import unnamed.Logger

/**
 * This class enables a "multi-casting" behavior on top of [Flow]s without having to build a [StateFlow].
 * After providing the [StateFlower] with a [Flow], clients only need to call [getOrCollect]
 * to receive a [StateFlow] that stays active in the provided [CoroutineDispatcher].
 *
 * When a client calls [getOrCollect], there can be small amount of time before the newly returned [StateFlow] has values to it.
 * So to fetch the up to date value use:
 *
 * ```
 * stateFlowerInstance.getOrCollect().value
 * ```
 */
class StateFlower<T>(private val flow: Flow<T>, private val dispatcher: CoroutineDispatcher) {

    private val state: MutableStateFlow<T?> = MutableStateFlow(null)

    private val readOnlyState: StateFlow<T?> get() = state

    fun getOrCollect(): StateFlow<T?> {
        // The stack is captured here because once inside the launched coroutine, the caller's
        // frames are gone.
        val stacktrace = Exception().stackTrace
        // A collection is launched on every call made before the first value arrives. After that
        // the existing state is returned unchanged.
        if (state.value == null) {
            CoroutineScope(dispatcher).launch {
                    try {
                        flow.collect { state.value = it }
                    } catch (e: Exception) {
                        Logger.d(e, "Exception caught while processing flow in StateFlower")
                        val sb = StringBuilder()
                        sb.append("Caught Exception while running overlay; stacktrace of original caller is\n")
                        stacktrace.forEach {
                            sb.append("\t$it\n")
                        }
                        Logger.i(sb.toString())
                    }
            }
        }
        return readOnlyState
    }
}
