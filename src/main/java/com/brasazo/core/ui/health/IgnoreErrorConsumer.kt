/*
 * Rx error consumer that drops every Throwable it receives without acting.
 */
package com.brasazo.core.ui.health

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
