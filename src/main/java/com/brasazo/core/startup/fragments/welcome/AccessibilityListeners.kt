/*
 * Helpers for watching accessibility state. One check needs both the service and touch exploration
 * to be on, and paired functions add or remove the state and touch-exploration listeners together.
 */
package com.brasazo.core.startup.fragments.welcome

import android.view.accessibility.AccessibilityManager

/** True while a screen reader or another touch-exploring accessibility service is on. */
fun AccessibilityManager.isAccessibilityInUse() = isEnabled && isTouchExplorationEnabled

/**
 * To undo this, call removeAccessibilityListeners with the same two listener instances.
 */
fun AccessibilityManager.addAccessibilityListeners(
    stateListener: AccessibilityManager.AccessibilityStateChangeListener,
    touchListener: AccessibilityManager.TouchExplorationStateChangeListener,
) {
    addAccessibilityStateChangeListener(stateListener)
    addTouchExplorationStateChangeListener(touchListener)
}

fun AccessibilityManager.removeAccessibilityListeners(
    stateListener: AccessibilityManager.AccessibilityStateChangeListener,
    touchListener: AccessibilityManager.TouchExplorationStateChangeListener,
) {
    removeAccessibilityStateChangeListener(stateListener)
    removeTouchExplorationStateChangeListener(touchListener)
}
