/*
 * Full-size overlay that starts transparent and fades itself and its children in and out.
 * `showMask` makes the layout opaque and either fades each child in over `showLogoDuration` or
 * keeps the children hidden. `hideMask` fades the whole layout out over `lowerMaskDuration` unless
 * the caller passes another duration. Both default durations and the color come from resources.
 */
package com.brasazo.ui.support.decor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R

class MaskLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    var maskColor: Int = ContextCompat.getColor(context, R.color.mask_color)
        set(value) {
            field = value
            setBackgroundColor(field)
        }
    var showLogoDuration: Long = context.resources.getInteger(R.integer.show_logo_duration).toLong()
    var lowerMaskDuration: Long = context.resources.getInteger(R.integer.lower_mask_duration).toLong()

    init {
        setBackgroundColor(maskColor)
        // The mask starts invisible until `showMask` is called.
        alpha = 0f
    }

    fun hideMask(duration: Long? = null) {
        // A null argument uses `lowerMaskDuration`; zero or a negative value, as in `hideMask(0)`,
        // hides the mask instantly without animating.
        val actualDuration = duration ?: lowerMaskDuration
        if (actualDuration <= 0) {
            alpha = 0f
        } else {
            animate().alpha(0f).setDuration(actualDuration).start()
        }
    }

    fun showMask(show: Boolean) {
        // The layout itself becomes fully opaque immediately whatever `show` is; only its children
        // are animated.
        alpha = 1f
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                if (show) {
                    alpha = 0f
                    animate().alpha(1f)
                            .setDuration(showLogoDuration)
                            .start()
                } else {
                    // With `show` false the mask is opaque but every child stays invisible.
                    alpha = 0f
                }
            }
        }
    }
}
