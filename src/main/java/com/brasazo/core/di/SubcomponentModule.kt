package com.brasazo.core.di

import android.app.Activity
import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * The activity-bound inputs of a UiInjector: what only the activity it serves can provide.
 */
class SubcomponentModule(private val activity: Activity) {

    fun provideAccessibilityManager(): AccessibilityManager =
        activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
}
