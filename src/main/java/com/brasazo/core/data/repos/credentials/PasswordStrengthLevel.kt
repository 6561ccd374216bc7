package com.brasazo.core.data.repos.credentials

import androidx.annotation.ColorRes
import com.brasazo.android.member.R

/**
 * Bands of password quality (the strength score plus 2): a quality below [threshold] falls in the
 * band; [strength] is the quality the band stands for and [colorRes] the meter's colour.
 */
enum class PasswordStrengthLevel(val threshold: Double, val strength: Double, @ColorRes val colorRes: Int) {
    WEAK(3.0, 2.0, R.color.password_strength_weak),
    FAIR(5.0, 4.0, R.color.password_strength_fair),
    STRONG(Double.MAX_VALUE, 6.0, R.color.password_strength_strong);
}
