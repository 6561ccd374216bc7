package com.brasazo.utility.extensions

import android.content.Context
import android.os.Build
import android.view.autofill.AutofillManager

/**
 * True when an autofill service is on for this app (API 26 and up), so it fills log-in fields.
 */
fun isAutoFillEnabled(context: Context): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        context.getSystemService(AutofillManager::class.java)?.isEnabled == true
