package com.brasazo.core.dashboard.model

/** The dashboard group a card belongs to; [sortOrder] is where the group starts on the page. */
enum class DashboardCategory(val sortOrder: Int) {
    WELCOME(0), APPOINTMENTS(300), CONTENT(1000)
}
