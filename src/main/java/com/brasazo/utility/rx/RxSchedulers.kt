/*
 * Subscribes upstream work on the IO scheduler and delivers results on the Android main thread.
 */
package com.brasazo.utility.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T : Any> Observable<T>.applyIoSchedulers(): Observable<T> = subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
