/*
 * Extension helpers on Context that fetch typed system services, look up resources and theme
 * attributes with fallbacks instead of failures, and offer small UI and threading conveniences.
 * The members are mostly independent of one another. isAutoFillEnabled builds on autofillManager,
 * which is null below Android O, and withStyledAttributes is the one helper that must release what
 * it obtains.
 */
package com.brasazo.utility.extensions

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat
import com.brasazo.joint.utility.extensions.nullIfMatching

/**
 * Each service getter calls getSystemService on every access and casts with a non-null `as`, so a
 * null service throws a cast exception instead of returning null.
 */
val Context.activityManager get() = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

/**
 * AutofillManager exists only from API 26, so callers get null on older devices and must handle
 * it.
 */
val Context.autofillManager get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getSystemService(AutofillManager::class.java) else null

val Context.clipboardManager get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

val Context.connectivityManager get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * getDimensionPixelOffset truncates to whole pixels, so a dimension of 10.7px returns 10.
 */
fun Context.getDimen(id: Int) = resources.getDimensionPixelOffset(id)

val Context.inputMethodManager get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.keyguardManager get() = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

val Context.notificationManager get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.getStringOrNull(@StringRes stringResId: Int?): String? =
    stringResId?.nullIfMatching { it == 0 }?.let {
        try {
            getString(it)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

val Context.telephonyManager get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int, @ColorInt default: Int = Color.BLACK) =
    TypedValue().let { typedValue ->
        if (theme.resolveAttribute(attr, typedValue, true))
            // resolveRefs is true here, so a reference to a color resource is followed and data
            // holds the final color int. An attribute missing from the theme returns default,
            // which is black unless given.
            typedValue.data
        else
            default
    }

fun Context.getThemeDrawable(@AttrRes attr: Int, @DrawableRes default: Int): Drawable? =
    TypedValue().let { typedValue ->
        if (theme.resolveAttribute(attr, typedValue, false))
            ResourcesCompat.getDrawable(resources, typedValue.data, theme)
        else
            ResourcesCompat.getDrawable(resources, default, theme)
    }

val Context.wifiManager get() = getSystemService(Context.WIFI_SERVICE) as WifiManager

@get:TargetApi(Build.VERSION_CODES.O)
val Context.isAutoFillEnabled get() = autofillManager?.isEnabled ?: false

/**
 * True only when the installer name equals one of the two listed names. An installer reported as
 * null gives false.
 */
fun Context.isLoadedFromPlayStore() =
    packageManager.getInstallerPackageName(packageName)?.let { installerPackageName ->
        installerPackageName in listOf(
            "com.android.vending",
            "com.google.android.feedback"
        )
    } ?: false

fun Context.runOnMainThread(runner: () -> Unit) {
    // Posts to the main looper's queue even when already on the main thread, so runner always runs
    // later and never inline.
    Handler(mainLooper).post(runner)
}

fun Context.toast(text: CharSequence, duration: Int) =
    Toast.makeText(this, text, duration).apply {
        show()
    }

inline fun Context.withStyledAttributes(
    @StyleRes styleResId: Int,
    attributes: List<Int>,
    block: TypedArray.() -> Unit
) = obtainStyledAttributes(styleResId, attributes.toIntArray()).run {
    try {
        block()
    } finally {
        // The finally block recycles the TypedArray even if block throws or returns non-locally
        // from this inline function, so block must not keep the array.
        recycle()
    }
}
