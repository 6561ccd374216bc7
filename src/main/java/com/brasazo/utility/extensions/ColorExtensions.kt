/*
 * Formats a color int as #RRGGBB and drops the alpha, so 0x80FF0000 becomes #FF0000.
 */
package com.brasazo.utility.extensions

import androidx.annotation.ColorInt

fun @receiver:ColorInt Int.toHexColor(): String = String.format("#%06X", 0xFFFFFF and this)
