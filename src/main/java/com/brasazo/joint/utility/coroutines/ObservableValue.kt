package com.brasazo.joint.utility.coroutines

import kotlinx.coroutines.flow.Flow

interface ObservableValue<T> {
    val value: T

    fun asFlow(): Flow<T>
}
