/*
 * Exposes an RxJava Observable that emits Guava Optional values of type T.
 */
package com.brasazo.utility.rx;

import com.google.common.base.Optional;

import io.reactivex.Observable;

public interface OptionalSource<T> {
    Observable<Optional<T>> observeOptional();
}
