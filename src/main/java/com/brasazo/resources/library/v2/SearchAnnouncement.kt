package com.brasazo.resources.library.v2

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.annotation.StringRes

/**
 * Speaks the number of search results through the accessibility service, when one is on.
 */
fun announce(am: AccessibilityManager, context: Context, count: Int, @StringRes textRes: Int) {
    if (!am.isEnabled) return
    val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
    event.text.add(context.getString(textRes, count))
    am.sendAccessibilityEvent(event)
}
