/*
 * Rx Action whose run does nothing, serving as a no-op completion callback.
 */
package com.brasazo.core.ui.health

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {
    }

}
