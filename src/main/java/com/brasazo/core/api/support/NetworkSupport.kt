/*
 * Reads the device's current network through ConnectivityManager and turns its capabilities into a
 * NetworkStatus. currentNetworkStatus picks a network by API level, fetches that network's
 * capabilities, and fills the status through small private helpers. The Wi-Fi name is looked up
 * only when the transport resolves to Wi-Fi. Both system managers are obtained lazily from the
 * application.
 */
package com.brasazo.core.api.support

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import com.brasazo.utility.extensions.connectivityManager
import com.brasazo.utility.extensions.wifiManager
import unnamed.Logger2

class NetworkSupport(application: Application) {

    val conectivityManager: ConnectivityManager by lazy { application.connectivityManager }
    val wifiManager: WifiManager by lazy { application.wifiManager }

    /**
     * NetworkCapabilities.signalStrength exists only from API 29, so older devices report 0.
     */
    private fun signalStrength(capabilities: NetworkCapabilities): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) capabilities.signalStrength
        else 0
    }

    private fun transportType(capabilities: NetworkCapabilities): NetworkTransportType? {
        // The checks run in order, so a network carrying both Ethernet and Wi-Fi is reported as
        // ETHERNET. VPN is not matched here; it is read separately into hasVpn.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkTransportType.ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkTransportType.WI_FI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkTransportType.CELLULAR
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NetworkTransportType.BLUETOOTH
            else -> null
        }
    }

    private fun currentSsid(): String? {
        val ssid = wifiManager.connectionInfo?.ssid
        Logger2.debug("Tried to get SSID: $ssid")
        return ssid
    }

    fun currentNetworkStatus(): NetworkStatus? {
        // Below API 23 there is no activeNetwork, so the first of all known networks is used
        // instead.
        val network: Network? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            conectivityManager.allNetworks.firstOrNull()
        }
        else {
            conectivityManager.activeNetwork
        }
        val capabilities = network?.let { conectivityManager.getNetworkCapabilities(it) }
        // With no network or no capabilities the result is null, so any returned status has
        // isConnected true.
        return if (capabilities != null) {
            NetworkStatus(
                isConnected = true,
                upstreamKps = capabilities.linkUpstreamBandwidthKbps,
                downstreamKps = capabilities.linkDownstreamBandwidthKbps,
                signalStrength = signalStrength(capabilities),
                hasVpn = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
                transportType = transportType(capabilities),
                networkName = if (transportType(capabilities) == NetworkTransportType.WI_FI) currentSsid() else null
            )
        }
        else null
    }
}
