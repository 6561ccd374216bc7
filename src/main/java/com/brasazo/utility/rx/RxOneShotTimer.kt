/*
 * Delivers one value to the handler on the main thread after delayMillis. Each start replaces any
 * pending delivery, and cancel drops it. The lock guards the subscription field, which marks a
 * pending delivery and sits in the optional CompositeDisposable until it fires or is dropped.
 */
package com.brasazo.utility.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RxOneShotTimer<T : Any>(
    val delayMillis: Long,
    private val disposables: CompositeDisposable?,
    private val handler: (T) -> Unit
) {
    private val lock = Object()
    private var subscription: Disposable? = null

    // Only delivers the value if the timer was not cancelled in the meantime
    private fun dispatch(value: T) {
        synchronized(lock) {
            subscription?.let { disposables?.delete(it) }
            // Null means cancel already ran, so the stale value is not handed to the handler.
            if (subscription != null) {
                handler(value)
            }
            subscription = null
        }
    }

    fun cancel() {
        synchronized(lock) {
            subscription?.let { disposables?.delete(it) }
            subscription?.dispose()
            subscription = null
        }
    }

    fun start(value: T) {
        synchronized(lock) {
            // A negative delay starts nothing and leaves any pending delivery in place; zero still
            // delivers later, through the main-thread scheduler.
            if (delayMillis < 0)
                return
            // The old subscription is removed and disposed first, so only the newest value can
            // arrive.
            subscription?.let { disposables?.delete(it) }
            subscription?.dispose()
            subscription = Observable.just(value)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatch).also {
                    disposables?.add(it)
                }
        }
    }
}
