/*
 * Looks up the view's NavController, returning null instead of throwing when none is attached.
 */
package com.brasazo.utility

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation

fun View.findNavController(): NavController? {
    return try {
        Navigation.findNavController(this)
    } catch (e: IllegalStateException) {
        null
    }
}
