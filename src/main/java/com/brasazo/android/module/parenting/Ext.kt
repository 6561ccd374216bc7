/*
 * Extension helpers for fragments, category styling, navigation and a toast. Fragment helpers read
 * the host activity and arguments. Category helpers map a category name to a color or drawable
 * resource. A shared builder gives a fade animation for navigation, and the toast shows a fixed
 * string resource.
 */
package com.brasazo.android.module.parenting

import android.app.Application
import android.content.Context
import android.util.AndroidRuntimeException
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import com.brasazo.android.member.R.color as ParentingColors
import com.brasazo.android.member.R.drawable as ParentingDrawables
import com.brasazo.android.member.R.string as ResourceStrings
import java.util.Locale

fun Fragment.requireApplication(): Application = requireActivity().application

fun Fragment.getArgInt(key: String): Int {
    // Throws only when the fragment has no arguments bundle at all; a bundle without the key
    // yields Bundle's default of 0 rather than an exception.
    return arguments?.getInt(key) ?: throw AndroidRuntimeException("argument not found: $key")
}

fun GetContentQuery.Category.categoryBackgroundColor(): Int {
    // The name is lowercased with a fixed locale, so "Parenting" and "PARENTING" both match; a
    // null or unknown name falls to the default resource.
    return when (name?.lowercase(Locale.ENGLISH)) {
        "parenting" -> ParentingColors.parentingCategory
        "pediatrics" -> ParentingColors.pediatricsCategory
        else -> ParentingColors.defaultCategory
    }
}

fun GetContentQuery.Category.categoryBackgroundDrawable(): Int {
    return when (name?.lowercase(Locale.ENGLISH)) {
        "parenting" -> ParentingDrawables.parentingCategory
        "pediatrics" -> ParentingDrawables.pediatricsCategory
        else -> ParentingDrawables.defaultCategory
    }
}

/**
 * Each call builds a fresh NavOptions instance.
 */
fun fragmentNavigationAnim(): NavOptions {
        return navOptions {
            // Only enter and exit are set, with framework fade animators; pop animations stay at
            // the builder's defaults.
            anim {
                enter = android.R.animator.fade_in
                exit = android.R.animator.fade_out
            }
        }
}

fun Context.showNotImplemented() {
    // The toast uses the short duration and the not-implemented string resource.
    Toast.makeText(this, getString(ResourceStrings.notImplemented), Toast.LENGTH_SHORT).show()
}
