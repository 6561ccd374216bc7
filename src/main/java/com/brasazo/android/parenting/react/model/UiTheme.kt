package com.brasazo.android.parenting.react.model

/**
 * The app theme passed to JS; value is the name JS knows it by.
 */
enum class UiTheme(val value: String) {
    LIGHT("light"),
    DARK("dark")
}
