package com.brasazo.android.ui.navigation

import android.os.Parcelable
import androidx.annotation.AnimRes
import androidx.navigation.NavOptions
import kotlinx.parcelize.Parcelize

/**
 * The animations of a navigation, kept in a form that survives parcelling (NavOptions does not).
 */
@Parcelize
data class ParcelNavOptions(
    @AnimRes val enterAnim: Int = -1,
    @AnimRes val exitAnim: Int = -1,
    @AnimRes val popEnterAnim: Int = -1,
    @AnimRes val popExitAnim: Int = -1
) : Parcelable {

    fun toNavOptions(): NavOptions = NavOptions.Builder()
        .setEnterAnim(enterAnim)
        .setExitAnim(exitAnim)
        .setPopEnterAnim(popEnterAnim)
        .setPopExitAnim(popExitAnim)
        .build()
}
