/*
 * Activity, fragment and view helpers for turning off autofill, checking the lifecycle, running
 * fragment transactions and hiding or showing the soft keyboard. Each keyboard call goes through
 * an inputMethodManager extension and passes it a window token.
 */
package com.brasazo.utility.extensions

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

import unnamed.Logger

@TargetApi(Build.VERSION_CODES.O)
fun Activity.disableAutoFill() {
    // TargetApi only silences lint, so this runtime check is what keeps older devices from setting
    // importantForAutofill, which exists from API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }
}

/**
 * True in CREATED, STARTED and RESUMED, and false before onCreate or after destruction.
 */
fun AppCompatActivity.isCreated() = this.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

fun AppCompatActivity.fragmentTransact(block: FragmentTransaction.() -> Unit) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.block()
    transaction.commit()
}

fun Activity.hideKeyboard() {
    val focusedView = currentFocus ?: View(this)
    inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

fun View.hideKeyboard() {
    this.rootView?.let {
        it.context.inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Fragment.hideKeyboard() {
    // The warning is logged when there is no view, and also when context or its inputMethodManager
    // is null, because the let block then yields null.
    this.view?.rootView
        ?.let { view -> context?.inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0) }
        ?: Logger.w("cannot hide keyboard, no root view found")
}

fun View.showKeyboard() {
    this.context?.inputMethodManager?.showSoftInput(this, 0)
}
