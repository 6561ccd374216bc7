package com.brasazo.android.parenting.react

/**
 * The name under which the app component provides the React view manager.
 */
interface ParentingReactBridge : ReactViewManager
