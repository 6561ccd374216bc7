package com.brasazo.joint.utility.coroutines

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A value that can be set from anywhere and observed as a flow: a new collector gets the latest
 * value first, then every later one. Until the first value is set, [value] is null and collectors
 * wait.
 */
class AppointmentUpdateFlow<T>() : ObservableValue<T> {
    private val flow = MutableSharedFlow<T>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    constructor(initial: T) : this() {
        emit(initial)
    }

    @Suppress("UNCHECKED_CAST")
    override val value: T?
        get() = flow.replayCache.firstOrNull()

    override fun asFlow(): Flow<T> = flow

    /** Sets the value and hands it to every collector; never suspends, the oldest value is dropped. */
    fun emit(newValue: T) {
        flow.tryEmit(newValue)
    }

    fun update(newValue: T) = emit(newValue)

    fun set(newValue: T) = emit(newValue)

    fun post(newValue: T) = emit(newValue)
}
