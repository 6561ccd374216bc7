/*
 * Runs the handler once on the Android main thread after delayMillis; disposing the returned
 * Disposable before then means it never runs.
 */
package com.brasazo.utility.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DelayedAction(
    private val delayMillis: Long,
    private val handler: () -> Unit
) {
    fun schedule(): Disposable = Observable.just(true)
        .delay(delayMillis, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { handler() }
}
