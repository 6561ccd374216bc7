package com.brasazo.joint.utility.coroutines;

public interface ObservableValue<T> {
    T getValue();

    kotlinx.coroutines.flow.b<T> asFlow();
}
