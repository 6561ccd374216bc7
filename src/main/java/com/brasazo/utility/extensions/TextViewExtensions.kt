/*
 * Adds TextView helpers that apply a style's background and text appearance, set the view's width
 * from the measured width of repeated "E" characters, show or hide text depending on whether it is
 * blank, and underline the current text.
 */
package com.brasazo.utility.extensions

import android.graphics.Rect
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.brasazo.joint.utility.extensions.nullIfBlankSequence
import unnamed.getColorOrThrow

fun TextView.setStyle(@StyleRes style: Int) {
    context.withStyledAttributes(style, listOf(android.R.attr.background)) {
        // index 0 is android.R.attr.background, the only requested attribute
        if (hasValue(0)) {
            // A non-zero resource id means the background is a drawable or other resource; an id
            // of zero falls through to reading the attribute as a color.
            getResourceId(0, 0).takeIf {
                it != 0
            }?.let { resId ->
                setBackgroundResource(resId)
            } ?: run {
                // Clears any earlier background resource before applying the plain color.
                getColorOrThrow(0).let { backgroundColor ->
                    setBackgroundResource(0)
                    setBackgroundColor(backgroundColor)
                }
            }
        }
    }

    TextViewCompat.setTextAppearance(this, style)
}

fun TextView.setTextAppearanceCompat(@StyleRes style: Int) {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(style)
    } else {
        setTextAppearance(context, style)
    }
}

/**
 * Sets the width of a TextView based on a number of "E" characters.
 *
 * @return Width in pixels the number of "E"s consumes
 */
fun TextView.setWidthInChars(chars: Int): Int {
    val smallWidth = "E".repeat(chars)
    val bounds = Rect()
    // For chars = 3 the string is "EEE"; its measured bounds width in the current paint becomes
    // both the layout width and the return value.
    paint.getTextBounds(smallWidth, 0, smallWidth.length, bounds)
    layoutParams = layoutParams.apply {
        width = bounds.width()
    }

    return bounds.width()
}

fun TextView.showTextOrInvisible(text: CharSequence?) {
    val shownText = text?.nullIfBlankSequence()
    if (shownText != null) {
        visibility = View.VISIBLE
        setText(shownText)
    } else {
        // INVISIBLE keeps the view's space in the layout, unlike the GONE used by showTextOrGone.
        visibility = View.INVISIBLE
    }
}

fun TextView.showTextOrGone(text: CharSequence?) {
    val shownText = text?.nullIfBlankSequence()
    if (shownText != null) {
        visibility = View.VISIBLE
        setText(shownText)
    } else {
        visibility = View.GONE
    }
}

fun TextView.underlineText() {
    SpannableString(this.text).apply {
        setSpan(UnderlineSpan(), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = this
    }
}
