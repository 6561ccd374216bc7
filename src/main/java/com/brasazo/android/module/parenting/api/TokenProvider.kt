package com.brasazo.android.module.parenting.api

/**
 * Gives the member's parenting token, or null when there is none (not logged in).
 */
fun interface TokenProvider {
    suspend fun getToken(): String?
}
