package com.brasazo.core.notifications.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A push notification meant for the React Native parenting screens. Its url's query names the tab
 * to open ("tab") and that tab's arguments; ParentingMainFragment reads it from its arguments.
 */
@Parcelize
data class ReactNativePushNotification(val url: String) : Parcelable
