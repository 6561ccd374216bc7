package com.brasazo.utility.extensions

import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.core.view.children

/**
 * Moves the view from [from] to [to] along Y, after [delay] ms, over [duration] ms; [startAction]
 * runs when the move begins. Call start() on the result.
 */
fun View.animateTranslationY(from: Float, to: Float, duration: Long, delay: Long, startAction: (() -> Unit)? = null): ViewPropertyAnimator {
    translationY = from
    return animate().translationY(to).setDuration(duration).setStartDelay(delay).apply {
        startAction?.let { action -> withStartAction { action() } }
    }
}

/** Enables or disables the view and everything inside it. */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    (this as? ViewGroup)?.children?.forEach { it.setEnabledState(enabled) }
}
