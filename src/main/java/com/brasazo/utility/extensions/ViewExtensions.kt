/*
 * Extension helpers for views: fade, slide and height animations, visibility toggles, string
 * lookups, keyboard detection and activity lookup. Fades and slides use the view's single
 * ViewPropertyAnimator, so a new call replaces the previous listener. Height changes instead drive
 * layoutParams.height from a ValueAnimator. Most durations default to app integer resources.
 * findActivity unwraps the context chain and backs lifecycle and getDisplaySize, which therefore
 * throw when the view's context has no activity beneath it.
 */
@file:JvmName("ViewExtensionsKt")

package com.brasazo.utility.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.brasazo.android.member.R
import com.brasazo.joint.utility.extensions.nullIfMatching

import unnamed.Logger

fun View.hide(
    duration: Long? = null,
    endVisibility: Int = View.GONE,
    onEnd: (() -> Unit)? = null
) = apply {
    // animate() returns the same animator each time, so cancelling first stops an earlier fade
    // before this one takes over.
    animate().run { cancel() }
    animate().alpha(0f)
        .setDuration(duration ?: context.resources.getInteger(R.integer.fade_out_duration_msec).toLong())
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Alpha is reset to 1 once the view is hidden, so a later plain visibility change
                // shows the view opaque.
                visibility = endVisibility
                alpha = 1f
                onEnd?.invoke()
            }
        })
        .start()
}

fun View.show(duration: Long? = null, onEnd: (() -> Unit)? = null) = apply {
    animate().run { cancel() }
    // The fade starts from transparent even if the view is already visible, so every call replays
    // the whole fade.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f)
        .setDuration(duration ?: context.resources.getInteger(R.integer.fade_in_duration_msec).toLong())
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.VISIBLE
                onEnd?.invoke()
            }
        })
        .start()
}

fun View.showOrHide(state: Boolean, visibilityWhenHidden: Int = View.GONE, duration: Long? = null) {
    // No onEnd callback is passed in either branch.
    if (state) this.show(duration) else this.hide(duration, visibilityWhenHidden)
}

fun showAndHide(show: View, hide: View) {
    show.show()
    hide.hide()
}

val View.lifecycle get() = findActivity().lifecycle

fun View.advanceFocus() {
    focusSearch(View.FOCUS_DOWN)?.requestFocus()
}

/**
 * Moves the cursor to the end, makes the field focusable and focused, and then returns whether the
 * input method accepted the show request.
 */
fun EditText.beginEditing(): Boolean {
    setSelection(text.length)
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    return context.inputMethodManager.showSoftInput(this, 0)
}

fun View.findActivity(): AppCompatActivity {
    var viewContext: Context = context
    // Follows baseContext links, for example through a ContextThemeWrapper around the activity,
    // until it reaches an AppCompatActivity. A context that is not a wrapper ends the search.
    while (viewContext is ContextWrapper) {
        if (viewContext is AppCompatActivity) {
            return viewContext
        }
        viewContext = viewContext.baseContext // unwrap
    }

    // error() throws IllegalStateException, so lifecycle and getDisplaySize fail in the same way.
    error("Context does not stem from an activity: $context")
}

/**
 * Resources.ID_NULL is 0, so an unset dimension yields 0 pixels without a resource lookup.
 */
fun View.getPixelDimension(dimen: Int): Int = if (dimen == Resources.ID_NULL) 0 else context.resources.getDimensionPixelSize(dimen)

fun TextView.setTextOrGone(sequence: CharSequence?) = apply {
    // A null sequence hides the view without calling nullIfMatching. When the view is hidden, its
    // previous text stays in place.
    if (sequence == null || sequence.nullIfMatching { it.isBlank() } == null) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        text = sequence
    }
}

fun View.setVisibleOrGone(visible: Boolean) = apply {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(visible: Boolean) = apply {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.getStringById(@StringRes resId: Int): String = context.getString(resId)

/**
 * Spreads up to four arguments into getString, and five or more throw IllegalArgumentException.
 */
fun View.getStringFormatted(@StringRes resId: Int, vararg formatArgs: Any) = when {
    formatArgs.isEmpty() -> getStringById(resId)
    formatArgs.size == 1 -> context.getString(resId, formatArgs[0])
    formatArgs.size == 2 -> context.getString(resId, formatArgs[0], formatArgs[1])
    formatArgs.size == 3 -> context.getString(resId, formatArgs[0], formatArgs[1], formatArgs[2])
    formatArgs.size == 4 -> context.getString(resId, formatArgs[0], formatArgs[1], formatArgs[2], formatArgs[3])
    else -> throw IllegalArgumentException("Too many arguments, use view.uiContext.getString(,)")
}

fun View.getStringOrNull(@StringRes resId: Int?): String? = context.getStringOrNull(resId)

fun View.getDisplaySize(): Size {
    val displayMetrics = DisplayMetrics()

    // findActivity throws rather than returning null, so the safe calls only guard the window
    // manager and the display. The returned size is in pixels.
    findActivity()?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
    return Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
}

fun View.createSlideAnimator(
    yTranslationEnd: Float,
    yTranslationStart: Float,
    duration: Long? = null,
    delay: Long = 0L,
    onEnd: (() -> Unit)? = null
): ViewPropertyAnimator {
    // The start offset is applied at once, before any start delay, so the view jumps there while
    // it waits.
    translationY = yTranslationStart
    return animate()
        .translationY(yTranslationEnd)
        .setDuration(duration ?: context.resources.getInteger(R.integer.slide_out_duration_msec).toLong())
        .setStartDelay(delay)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onEnd?.invoke()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }
        })
}

fun View.expandVertical(heightEnd: Int, duration: Long? = null, delay: Long = 0): Animator {
    Logger.i("expand animating, start=${measuredHeight}, end=$heightEnd")
    // Animates layoutParams.height from the last measured height, so the view needs to have been
    // measured. Each frame reassigns the params to request a new layout.
    val squishAnimator = ValueAnimator.ofInt(measuredHeight, heightEnd)
    squishAnimator.addUpdateListener { valueAnimator ->
        val layoutParams = layoutParams
        layoutParams.height = valueAnimator.animatedValue as Int
        setLayoutParams(layoutParams)
    }
    squishAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            Logger.i("expand animation canceled")
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            // The view becomes visible when the animation starts, which is after the start delay.
            visibility = View.VISIBLE
        }
    })
    squishAnimator.duration = duration ?: context.resources.getInteger(R.integer.squish_duration_msec).toLong()
    squishAnimator.startDelay = delay
    squishAnimator.start()
    return squishAnimator
}

fun View.shrinkVertical(heightEnd: Int = 0, duration: Long? = null): Animator {
    val squishAnimator = ValueAnimator.ofInt(measuredHeight, heightEnd)
    squishAnimator.addUpdateListener { valueAnimator ->
        val layoutParams = layoutParams
        layoutParams.height = valueAnimator.animatedValue as Int
        setLayoutParams(layoutParams)
    }
    squishAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            // Only a zero target hides the view. Any other target leaves the height fixed at
            // heightEnd.
            if (heightEnd == 0) visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    })
    squishAnimator.duration = duration ?: context.resources.getInteger(R.integer.squish_duration_msec).toLong()
    squishAnimator.start()
    return squishAnimator
}

fun View.setOnKeyboardVisibleListener(handler: (visible: Boolean, size: Rect) -> Unit) {
    // Starts as null so the first layout pass always reports the current state. After that, the
    // handler fires only when the state changes.
    var flag: Boolean? = null
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val screenSize = Rect()
            getWindowVisibleDisplayFrame(screenSize)
            val rootHeight = rootView.height
            // The keyboard counts as shown when more than 15% of the root height lies below the
            // visible frame: a root of 2000 and a bottom of 1400 leave 600, which is above 300.
            val keyboardShowing = rootHeight - screenSize.bottom > rootHeight * 0.15
            if (keyboardShowing == flag) return
            flag = keyboardShowing
            handler(keyboardShowing, screenSize)
        }
    })
}

/**
 * Makes the view visible and fades it in from transparent over the short animation time.
 */
fun View.fadeIn() {
    alpha = 0f
    visibility = View.VISIBLE
    // Uses the platform's short animation time and has no end listener, unlike show.
    animate().alpha(1f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).start()
}
