package com.brasazo.core.dashboard.model

/** The dashboard group a card belongs to. */
enum class DashboardCategory {
    WELCOME, APPOINTMENTS, CONTENT
}
