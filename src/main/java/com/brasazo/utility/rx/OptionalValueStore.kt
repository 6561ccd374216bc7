/*
 * Keeps a current value, which may be null, in a BehaviorSubject as an Optional. Each observer of
 * observeOptional gets the latest value at once and then every later update.
 */
package com.brasazo.utility.rx

import com.google.common.base.Optional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.Logger

class OptionalValueStore<T>(initialValue: T) : OptionalSource<T> {
    /**
     * Wrapping in Optional lets null be stored, because RxJava subjects reject null items; null
     * becomes an absent Optional.
     */
    private val subject: BehaviorSubject<Optional<T>> = BehaviorSubject.createDefault(Optional.fromNullable(initialValue))

    fun update(value: T) {
        setValue(value)
    }

    @Suppress("UnstableApiUsage")
    fun setValue(value: T) {
        Logger.log("set %s", value)
        subject.onNext(Optional.fromNullable(value))
    }

    override fun observeOptional(): Observable<Optional<T>> = subject
}
