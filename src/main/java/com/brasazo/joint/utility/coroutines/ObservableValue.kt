package com.brasazo.joint.utility.coroutines

import kotlinx.coroutines.flow.Flow

interface ObservableValue<T> {
    /** Null until the first value is set. */
    val value: T?

    fun asFlow(): Flow<T>
}
