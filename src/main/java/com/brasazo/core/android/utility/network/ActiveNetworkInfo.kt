/*
 * Holds the result of a local address lookup; the defaults mean no network was found.
 */
package com.brasazo.core.android.utility.network

data class ActiveNetworkInfo(
    val ipAddress: String = "",
    val type: NetworkHelper.NetworkType = NetworkHelper.NetworkType.NONE,
    val carrier: String = "",
)
