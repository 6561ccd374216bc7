package com.brasazo.utility.extensions

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.annotation.StringRes
import androidx.core.view.children

/** A number kept as a string resource (timings and the like), or null when it isn't one. */
fun Resources.getLongOrNull(@StringRes id: Int): Long? = getString(id).trim().toLongOrNull()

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
