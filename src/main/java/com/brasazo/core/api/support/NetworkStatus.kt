/*
 * Holds a snapshot of a network's link speeds, signal, VPN flag, transport and name.
 */
package com.brasazo.core.api.support

data class NetworkStatus(
    val isConnected: Boolean,
    val upstreamKps: Int,
    val downstreamKps: Int,
    val signalStrength: Int,
    val hasVpn: Boolean,
    val transportType: NetworkTransportType?,
    val networkName: String?
) {
    /**
     * A null transport prints as "null", and without a VPN the string ends in a trailing space.
     */
    fun summary(): String =
        "$transportType $upstreamKps/$downstreamKps ${if (hasVpn) "VPN" else ""}"
}
