/*
 * Returns true only for a strictly positive width, so a zero width fails.
 */
package com.brasazo.ui.health

import android.util.Size

internal class SizeWidthCheck : (Size) -> Boolean {
    override fun invoke(size: Size) = size.width > 0
}
