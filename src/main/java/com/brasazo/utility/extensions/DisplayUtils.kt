/*
 * Converts pixels to scaled pixels using the system display's scaled density.
 */
package com.brasazo.utility.extensions

import android.content.res.Resources

@Suppress("unused")
fun pxToSp(px: Float): Float = px / Resources.getSystem().displayMetrics.scaledDensity
